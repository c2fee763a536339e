/*
 * Probes a TLS endpoint and sorts the outcome for certificate handling. sslHandShake opens a
 * socket from the factory in CertCheckData, runs the handshake and builds a CertCheckResult
 * holding the certificates that the data's listener reports. A successful handshake gives
 * EXISTING. A handshake that failed on an expired or not-yet-valid certificate gives WARNING, and
 * one where no certification path could be built gives NONEXISTENT. Every other failure gives an
 * empty Optional.
 */
package com.velvera.ssm.common.net.ssl;

import com.google.common.base.Throwables;

import java.security.cert.CertPathBuilderException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Optional;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CertCheckUtil {
	private static final Logger LOGGER = LoggerFactory.getLogger(CertCheckUtil.class);

	private CertCheckUtil() {
		throw new IllegalStateException("Utility class");
	}

	public static Optional<CertCheckResult> sslHandShake(String addr, int port, CertCheckData data) {
		// The handshake helper returns the failure instead of throwing it, so null here means
		// success.
		Exception ex = doSSLHandshake(data.getFactory(), addr, port);
		INewCertsListener listener = data.getListener();
		if (ex == null) {
			CertCheckResult existedResult = new CertCheckResult(EncryptionType.SSL, listener.getNewCerts(), CertCheckResult.ResultType.EXISTING, ex);
			return Optional.of(existedResult);
		}

		CertCheckResult result = createSSLResult(ex, listener.getNewCerts(), data.getTlsCheckType());
		if (result != null) {
			return Optional.of(result);
		}

		// Reached for connection errors and for handshake failures with any other root cause.
		LOGGER.debug("ex = {}:{}", ex.getClass().getName(), ex.getMessage());
		return Optional.empty();
	}

	private static CertCheckResult createSSLResult(Exception ex, X509Certificate[] certs, TrustedCertificateStore.StartTLSCheckType type) {
	    CertCheckResult result = null;
	    if (!(ex instanceof SSLHandshakeException)) {
	        return result;
	    }
	    // Classification looks only at the innermost cause of the chain, not at the
	    // SSLHandshakeException itself.
	    Throwable rootEx = Throwables.getRootCause(ex);
	    if (isExpireOrNotYetValidCert(rootEx)) {
	        result = new CertCheckResult();
	        result.resultType = CertCheckResult.ResultType.WARNING;
	        result.rawException = ex;
	        result.encryptionType = EncryptionType.SSL;
	        result.certificates = certs;

	    } else if (noValidCertPathFound(rootEx)) {
	        result = new CertCheckResult();
	        result.resultType = CertCheckResult.ResultType.NONEXISTENT;
	        result.rawException = ex;
	        result.encryptionType = EncryptionType.SSL;
	        result.certificates = certs;

	    }
		return result;
	}

	private static Exception doSSLHandshake(SSLSocketFactory factory, String aAddr, int aPort) {
		// The socket is closed by try-with-resources once the handshake ends, whether it succeeded
		// or failed.
		try (SSLSocket socket = (SSLSocket) factory.createSocket(aAddr, aPort);) {
			socket.startHandshake();
			return null;
		}
		catch (Exception ex) {
			return ex;
		}
	}

	private static boolean noValidCertPathFound(Throwable ex) {
		return ex instanceof CertPathBuilderException;
	}

	private static boolean isExpireOrNotYetValidCert(Throwable ex) {
		return ex instanceof CertificateExpiredException
				|| ex instanceof CertificateNotYetValidException;
	}
}
