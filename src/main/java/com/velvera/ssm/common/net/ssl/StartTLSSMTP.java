/*
 * Probes an SMTP server's certificate by opening a Jakarta Mail connection with STARTTLS over a
 * caller-supplied SSL socket factory, then sorts the outcome using the certificates the listener
 * captured and the handshake exception chain. No message is sent, and the transport is always
 * closed.
 */
package com.velvera.ssm.common.net.ssl;

import com.google.common.base.Throwables;

import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Transport;

import java.security.cert.CertPathBuilderException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Properties;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartTLSSMTP {

	/**
	 * Space-separated list handed to mail.smtp.ssl.protocols.
	 */
	public static String SSL_PROTOCOLS = "TLSv1.3 TLSv1.2 TLSv1.1 TLSv1";

	private static final Logger LOGGER = LoggerFactory.getLogger(StartTLSSMTP.class);

	/**
	 * Thirty seconds in milliseconds, used as the SMTP read timeout.
	 */
	private static final int SMTP_TIMEOUT = 30 * 1000;

	private SSLSocketFactory mFactory;

	private INewCertsListener mListener;

	public StartTLSSMTP(SSLSocketFactory aFactory, INewCertsListener listener) {
		mFactory = aFactory;
		mListener = listener;
	}

	public CertCheckResult getCertificate(String aAddr, int aPort) {

		Properties prop = getMailProp(aAddr, aPort);

		Session mailConn = Session.getInstance(prop, null);

		Transport trans = null;

		try {

			trans = mailConn.getTransport("smtp");

			trans.connect();

		} catch (MessagingException e) {

			Throwable th = e.getCause();

			// Only handshake failures are sorted further: a CertPathBuilderException as the root
			// cause gives NONEXISTENT, and an expired or not-yet-valid certificate as the
			// handshake exception's direct cause gives WARNING. The two tests look at different
			// depths of the cause chain, and every other failure is FAILED.
			if (th instanceof SSLHandshakeException) {

				Throwable rootEx = Throwables.getRootCause(e);

				if (noValidCertPathFound(rootEx)) {

					return new CertCheckResult(EncryptionType.TLS, mListener.getNewCerts(),
							CertCheckResult.ResultType.NONEXISTENT, e);

				} else if (isExpireOrNotYetValidCert(th.getCause())) {

					return new CertCheckResult(EncryptionType.TLS, mListener.getNewCerts(),
							CertCheckResult.ResultType.WARNING, e);
				}

			}

			return new CertCheckResult(EncryptionType.TLS, mListener.getNewCerts(),
					CertCheckResult.ResultType.FAILED, e);

		} catch (Exception e) {

			LOGGER.error("", e);

			return new CertCheckResult(EncryptionType.TLS, mListener.getNewCerts(),
						CertCheckResult.ResultType.FAILED, e);

		} finally {

			// Runs on the early returns from the catch blocks too, so no transport stays open.
			closeTransport(trans);

		}

		// Reached only after a successful connect; a null from the listener means no chain was
		// captured, which is reported as FAILED without an exception.
		X509Certificate[] certs = mListener.getNewCerts();

		if (certs != null) {

			return new CertCheckResult(EncryptionType.TLS, certs, CertCheckResult.ResultType.EXISTING, null);

		}

		return new CertCheckResult(EncryptionType.TLS, certs, CertCheckResult.ResultType.FAILED, null);

	}

	private Properties getMailProp(String aAddr, int aPort) {

		Properties prop = new Properties();

		prop.put("mail.smtp.host", aAddr);
		prop.put("mail.smtp.localhost", "localhost");
		prop.put("mail.smtp.port", aPort);
		prop.put("mail.smtp.timeout", SMTP_TIMEOUT);
		prop.put("mail.smtp.ssl.protocols", SSL_PROTOCOLS);
		// This factory's trust manager is what feeds the listener the server's certificates during
		// the handshake.
		prop.put("mail.smtp.ssl.socketFactory", mFactory);
		// Fallback disabled, so the connection never quietly continues on a plain socket.
		prop.put("mail.smtp.starttls.enable", "true");
		prop.put("mail.smtp.socketFactory.fallback", "false");
		prop.put("mail.smtp.auth", String.valueOf(false));

		return prop;
	}

	private static boolean noValidCertPathFound(Throwable e) {

		return e instanceof CertPathBuilderException;
	}

	private static boolean isExpireOrNotYetValidCert(Throwable e) {

		return e instanceof CertificateExpiredException || e instanceof CertificateNotYetValidException;
	}

	private static void closeTransport(Transport trans) {

		if (trans == null) {
			return;
		}

		try {

			trans.close();

		} catch (MessagingException e) {

			LOGGER.error("", e);
		}
	}

}
