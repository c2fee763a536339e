/*
 * Carries the inputs of one certificate check as mutable properties, each null until set.
 * CertCheckerFactory reads the encryption and STARTTLS types to pick a checker and passes the
 * socket factory and listener on to it.
 */
package com.velvera.ssm.common.net.ssl;

import javax.net.ssl.SSLSocketFactory;

/**
 * What a certificate checker needs: the socket factory, the listener that receives the server's
 * chain, and how the server is reached.
 */
public class CertCheckData {

	private SSLSocketFactory factory;

	private INewCertsListener listener;

	private EncryptionType encryptionType;

	/**
	 * Consulted only when the encryption type is TLS; SMTP then selects the STARTTLS checker.
	 */
	private TrustedCertificateStore.StartTLSCheckType tlsCheckType;

	public SSLSocketFactory getFactory() {
		return factory;
	}

	public void setFactory(SSLSocketFactory aFactory) {
		factory = aFactory;
	}

	public INewCertsListener getListener() {
		return listener;
	}

	public void setListener(INewCertsListener aListener) {
		listener = aListener;
	}

	public EncryptionType getEncryptionType() {
		return encryptionType;
	}

	public void setEncryptionType(EncryptionType aEncryptionType) {
		encryptionType = aEncryptionType;
	}

	public TrustedCertificateStore.StartTLSCheckType getTlsCheckType() {
		return tlsCheckType;
	}

	public void setTlsCheckType(TrustedCertificateStore.StartTLSCheckType aTlsCheckType) {
		tlsCheckType = aTlsCheckType;
	}
}
