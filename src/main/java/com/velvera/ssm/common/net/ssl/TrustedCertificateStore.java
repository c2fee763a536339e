/*
 * Serves as the entry point for certificate checks and storage. It holds a writable key store path
 * and password and builds the KeyStoresTrustManager lazily, unless one is injected as the
 * "trustManager" resource. A check first tests plain reachability, then registers a listener on
 * the trust manager for the calling thread, builds a socket factory on that trust manager and lets
 * the checker from CertCheckerFactory connect. storeCert writes certificates into the key store
 * file and reloads the trust manager, so later checks trust them.
 */
package com.velvera.ssm.common.net.ssl;

import com.velvera.ssm.common.net.NetUtils;

import java.io.IOException;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;
import java.util.Optional;

import javax.annotation.Resource;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrustedCertificateStore implements CertificateStore, SMTPConnectionChecker, LDAPConnectionChecker {

	public enum StartTLSCheckType {
		LDAP, POP3, SMTP, IMAP
	}


	private static Logger logger = LoggerFactory.getLogger(TrustedCertificateStore.class);

	private final String keystorePassword;

	private final Path keyStorePath;

	@Resource(name = "trustManager")
	private KeyStoresTrustManager mTrustManager;

	public TrustedCertificateStore(Path aKeyStorePath, String aKeyStorePass) {

		keyStorePath = aKeyStorePath;
		keystorePassword = aKeyStorePass;
	}

	@Override
	public synchronized void reloadTrustManager() {

		prepareTrustManager();

	}

	/**
	 * If CustomizedSSLSocketFactory cannot be built, a plain TLS context over the same trust
	 * manager is used instead.
	 */
	private SSLSocketFactory createSocketFactory() {

		SSLSocketFactory factory = null;

		try {

			factory = new CustomizedSSLSocketFactory(mTrustManager);

		} catch (Exception ex) {

			logger.error("", ex);

			factory = createDefaultSocketFactory(mTrustManager);

		}

		return factory;

	}

	@Override
	public KeyStoresTrustManager getTrustManager() {

		return mTrustManager;
	}

	/**
	 * The created manager reads keyStorePath and the default store with keystorePassword.
	 */
	private void prepareTrustManager() {

		if (mTrustManager == null) {

			mTrustManager = KeyStoresTrustManager.create(this.keystorePassword, this.keyStorePath);

		} else {

			mTrustManager.reloadKeyStores();
		}

	}

	private SSLSocketFactory createDefaultSocketFactory(KeyStoresTrustManager trustManager) {

		SSLContext sslContext = null;

		try {

			sslContext = SSLContext.getInstance("TLS");

			sslContext.init(null, new TrustManager[] {trustManager}, null);

			return sslContext.getSocketFactory();

		} catch (Exception ex) {

			logger.error("", ex);

			// Last resort: the JVM default factory does not go through mTrustManager, so the
			// registered listener captures no certificates.
			return (SSLSocketFactory) SSLSocketFactory.getDefault();
		}
	}

	@Override
	public CertCheckResult checkLDAP(String aAddr, int aPort) {

		return checkInternal(aAddr, aPort, null, StartTLSCheckType.LDAP);
	}

	@Override
	public CertCheckResult checkSMTP(String aAddr, int aPort, EncryptionType encryptionType) {

		return checkInternal(aAddr, aPort, encryptionType, StartTLSCheckType.SMTP);

	}

	private CertCheckResult checkInternal(String aAddr, int aPort, EncryptionType encryptionType,
			StartTLSCheckType tlsCheckType) {

		if (mTrustManager == null) {

			reloadTrustManager();
		}


		try {

			// An unreachable host gives a FAILED result carrying the IOException before any TLS
			// work starts.
			Optional<CertCheckResult> connectFail = checkConnection(aAddr, aPort);

			if (connectFail.isPresent()) {

				return connectFail.get();
			}

			// The listener sits in the trust manager's ThreadLocal, so the checker must run the
			// handshake on this same thread for the listener to see the chain.
			INewCertsListener newCertsListener = new NewCertsListener();

			mTrustManager.addNewCertsListener(newCertsListener);

			SSLSocketFactory factory = createSocketFactory();

			CertCheckData data = getCertCheckData(factory, newCertsListener, encryptionType, tlsCheckType);

			ICertChecker checker = CertCheckerFactory.get().getCertChecker(data);

			CertCheckResult result = checker.checkCert(aAddr, aPort);

			// Address and port are stamped onto the result because storeCert builds its aliases
			// from them.
			if (result != null) {

				result.address = aAddr;
				result.port = aPort;
			}

			return result;

		} finally {

			// Clears every listener this thread registered, including the one added above, even
			// when the check throws.
			mTrustManager.removeNewCertsListeners();

		}

	}

	private CertCheckData getCertCheckData(SSLSocketFactory factory, INewCertsListener listener,
			EncryptionType type, StartTLSCheckType tlsCheckType) {

		CertCheckData data = new CertCheckData();

		data.setFactory(factory);

		data.setListener(listener);

		data.setEncryptionType(type);

		data.setTlsCheckType(tlsCheckType);

		return data;
	}

	@Override
	public synchronized void storeCert(CertCheckResult result) throws KeyStoreNotFoundException {

		if (result == null) {
			return;
		}

		KeyStore keyStore;

		// Without a configured path a KeyStoreNotFoundException is thrown.
		keyStore = Optional.ofNullable(keyStorePath)
				.map((path) -> KeyStoreUtil.openKeyStore(path, keystorePassword))
				.orElseThrow(KeyStoreNotFoundException::new);

		String addr = result.getAddress();
		int port = result.getPort();

		// Aliases number the chain from 1 in order; for address mx and port 25 with two
		// certificates they are mx-25-1 and mx-25-2.
		String prefix = addr + "-" + port;

		int i = 1;
		for (X509Certificate cert : result.certificates) {
			String alias = prefix + "-" + i;

			KeyStoreUtil.setCert(keyStore, alias, cert);

			i++;
		}

		// Save first, then reload, so the trust manager rebuilds from the file that now holds the
		// new certificates.
		KeyStoreUtil.saveKeyStore(keyStorePath, keyStore, keystorePassword);

		mTrustManager.reloadKeyStores();

	}

	@Override
	public synchronized void storeCert(X509Certificate certificate, String alias) throws KeyStoreNotFoundException {

		KeyStore keyStore = Optional.ofNullable(keyStorePath)
				.map((path) -> KeyStoreUtil.openKeyStore(path, keystorePassword))
				.orElseThrow(KeyStoreNotFoundException::new);

		KeyStoreUtil.setCert(keyStore, alias, certificate);

		KeyStoreUtil.saveKeyStore(keyStorePath, keyStore, keystorePassword);

		mTrustManager.reloadKeyStores();

	}

	private Optional<CertCheckResult> checkConnection(String aAddr, int aPort) {

		try {
			NetUtils.testConnection(aAddr, aPort, 3000);

		} catch (IOException e) {

			return Optional.of(new CertCheckResult(aAddr, aPort, CertCheckResult.ResultType.FAILED, e));
		}

		return Optional.empty();
	}

	@Override
	public Path getKeyStorePath() {

		return keyStorePath;
	}

	@Override
	public String getKeystorePassword() {
		return keystorePassword;
	}

	@Override
	public void changeCert(byte[] certFileBytes, String certPassword) {
	    throw new UnsupportedOperationException();
	}

	@Override
	public void reloadKeyStore() {
	    throw new UnsupportedOperationException();
	}

	@Override
	public LocalCertificate getLocalCertificate() throws KeyStoreException, LocalKeyStoreNotFoundException {
	    throw new UnsupportedOperationException();
	}

}
