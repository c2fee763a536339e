/*
 * Returns, from its single shared instance, an ICertChecker built over the given CertCheckData.
 */
package com.velvera.ssm.common.net.ssl;

/**
 * Picks the certificate checker for a check: STARTTLS for SMTP with TLS, otherwise a TLS
 * handshake from the start.
 */
public final class CertCheckerFactory {

	private static final CertCheckerFactory INSTANCE = new CertCheckerFactory();

	private CertCheckerFactory() {
	}

	public static CertCheckerFactory get() {
		return INSTANCE;
	}

	public ICertChecker getCertChecker(CertCheckData aData) {
		if (aData.getEncryptionType() == EncryptionType.TLS
				&& aData.getTlsCheckType() == TrustedCertificateStore.StartTLSCheckType.SMTP) {
			// The method reference adapts StartTLSSMTP's getCertificate to the single method of
			// ICertChecker.
			return new StartTLSSMTP(aData.getFactory(), aData.getListener())::getCertificate;
		}
		// An empty handshake result becomes FAILED with type SSL and whatever chain the listener
		// last received, which may be null.
		return (addr, port) -> CertCheckUtil.sslHandShake(addr, port, aData)
				.orElseGet(() -> new CertCheckResult(EncryptionType.SSL, aData.getListener().getNewCerts(),
						CertCheckResult.ResultType.FAILED, null));
	}
}
