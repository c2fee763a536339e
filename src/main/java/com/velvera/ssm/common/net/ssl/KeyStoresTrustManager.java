/*
 * Builds one X509 trust manager out of several key store files plus the JVM's default store, and
 * accepts a server chain as soon as any one per-store trust manager accepts it. reloadKeyStores
 * opens every configured path and the default store, gathers every stored certificate into a
 * shared set and builds one JDK trust manager per store. create runs that reload once, so a new
 * instance is ready to use. checkServerTrusted first hands the presented chain to listeners
 * registered on the calling thread, so callers can capture a server's certificates even when
 * validation then fails.
 */
package com.velvera.ssm.common.net.ssl;

import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.exception.UnhandledException;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyStoresTrustManager implements X509TrustManager {

	private static final Logger logger = LoggerFactory.getLogger(KeyStoresTrustManager.class);

	protected static X509TrustManager defaultTm;

	private List<X509TrustManager> tmList;

	/**
	 * Rebuilt by reloadKeyStores from every alias of every opened store, and consulted when a
	 * trust manager rejects a chain.
	 */
	private Set<X509Certificate> allAccumulatedCerts = new HashSet<X509Certificate>();

	/**
	 * Listeners are held per thread, so a check only notifies the listeners its own thread added;
	 * callers must call removeNewCertsListeners afterwards or the thread's list keeps earlier
	 * listeners.
	 */
	private ThreadLocal<List<INewCertsListener>> newCertsListners = ThreadLocal
			.withInitial(() -> new ArrayList<INewCertsListener>());

	public static Path SEC_PATH = Paths.get(System.getProperty("java.home"), "lib", "security");
	public static Path DEFAULT_KS_PATH = SEC_PATH.resolve("cacerts");
	public static Path JSSE_KS_PATH = SEC_PATH.resolve("jssecacerts");

	private static final String DEFAULT_KEYSTORE_PASSWORD;

	static {
		// The password comes from a classpath properties resource and is passed through
		// EncryptorUtil.decode; if the resource cannot be read, the IOException is wrapped and
		// class initialization fails.
		Properties prop = readKeyStorePasswordProperties();
		String encrptedPassword = prop.getProperty("DEFAULT_KEYSTORE_PASSWORD");

		DEFAULT_KEYSTORE_PASSWORD = EncryptorUtil.decode(encrptedPassword);

	}

	private static Properties readKeyStorePasswordProperties() {

		try {

			return FileUtil.loadPropertiesFromClasspath(KeyStoresTrustManager.class,
					"KeyStoresTrustManager.properties");

		} catch (IOException ex) {
			throw new UnhandledException(ex);
		}

	}

	/**
	 * The create factories always overwrite this through setKeyStorePass before the first reload.
	 */
	private String mKeyStorePass = DEFAULT_KEYSTORE_PASSWORD;

	private List<Path> mPaths = new CopyOnWriteArrayList<Path>();

	private KeyStoresTrustManager(Path... aKeyStorePaths) {

		mPaths.addAll(Arrays.asList(aKeyStorePaths));

	}

	private void accumnlateCerts(KeyStore ksExtra) {

		try {
			Enumeration<String> ksAliases = ksExtra.aliases();

			while (ksAliases.hasMoreElements()) {
				String alias = ksAliases.nextElement();

				allAccumulatedCerts.add((X509Certificate) ksExtra.getCertificate(alias));
			}
		} catch (KeyStoreException e) {

			logger.warn("", e);
		}

	}

	/**
	 * Initialises a default-algorithm factory with this single store and takes its first trust
	 * manager; on failure it returns null, which reloadKeyStores filters out.
	 */
	private X509TrustManager createTrustManager(KeyStore ks) {

		X509TrustManager result = null;

		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

			tmf.init(ks);

			result = (X509TrustManager) tmf.getTrustManagers()[0];

		} catch (NoSuchAlgorithmException | KeyStoreException e) {
			logger.warn("", e);
		}

		return result;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

		throw new UnsupportedOperationException();

	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

		CertificateException exceptionToRethrow = null;

		// Listeners get the chain before any validation, so they see it even when the check below
		// rejects it.
		notifyNewCerts(chain);

		// An expired or not-yet-valid certificate anywhere in the chain fails the whole check
		// before any trust manager is consulted.
		for (X509Certificate cert : chain) {

			try {
				cert.checkValidity();
			} catch (Exception e) {
				throw e;
			}

		}

		if (tmList.isEmpty()) {
			throw new CertificateException("No trust managers available");
		}

		// the chain is trusted as soon as one trust manager accepts it
		for (X509TrustManager tm : tmList) {

			try {

				tm.checkServerTrusted(chain, authType);

				exceptionToRethrow = null;
				break;
			} catch (CertificateException e) {

				// A rejection is only recorded when the leaf certificate is not among the
				// certificates loaded from the stores. Example: with stores A and B and an unknown
				// leaf, A's rejection is stored, and B accepting then clears it; if the leaf is
				// stored in either file, rejections are only logged and the method returns
				// normally.
				if (!allAccumulatedCerts.contains(chain[0])) {

					exceptionToRethrow = e;

				} else {
					logger.warn("", e);
				}
			}
		}

		if (exceptionToRethrow != null) {
			throw exceptionToRethrow;
		}

	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		// Union of every trust manager's issuers in list order; duplicates across stores are kept.
		return tmList.stream().flatMap(tm -> Stream.of(tm.getAcceptedIssuers())).toArray(X509Certificate[]::new);
	}

	public X509Certificate[] getAllCerts() {

		return allAccumulatedCerts.toArray(new X509Certificate[0]);
	}

	public String getKeyStorePass() {

		return mKeyStorePass;
	}

	public void setKeyStorePass(String aKeyStorePass) {

		mKeyStorePass = aKeyStorePass;
	}

	public void addNewCertsListener(INewCertsListener listner) {

		List<INewCertsListener> listners = newCertsListners.get();

		if (listners == null) {

			listners = new ArrayList<INewCertsListener>();
		}

		listners.add(listner);

		newCertsListners.set(listners);

	}

	public void removeNewCertsListeners() {

		newCertsListners.remove();

	}

	/**
	 * The ThreadLocal supplies an empty list by default, so with no listeners this only logs the
	 * count of zero.
	 */
	private void notifyNewCerts(X509Certificate[] certs) {

		List<INewCertsListener> listeners = newCertsListners.get();

		if (listeners == null) {
			logger.debug("no new certs listeners");
			return;
		}

		logger.debug("update certificate length: {} to listeners: {}", certs.length, listeners.size());

		listeners.stream().forEach((listner) -> {

			listner.update(certs);

		});

	}

	/**
	 * The certificate set is cleared first and tmList is replaced only at the end, so until then
	 * readers keep using the previous trust managers.
	 */
	public void reloadKeyStores() {

		allAccumulatedCerts.clear();

		Stream<KeyStore> ksStream = mPaths.stream()
				.map((path) -> KeyStoreUtil.openKeyStore(path, mKeyStorePass, "changeit"));

		// Configured paths come before the default store, so their trust managers are tried first
		// in checkServerTrusted; stores that failed to open arrive as null and are dropped.
		List<KeyStore> keyStores = Stream.of(ksStream, KeyStoreUtil.openDefaultKeyStoreStream(mKeyStorePass))
				.flatMap((stream) -> stream).filter(Objects::nonNull).collect(Collectors.toList());

		keyStores.stream().forEach((ksExtra) -> {

			accumnlateCerts(ksExtra);
		});

		tmList = keyStores.stream().map(this::createTrustManager).filter(Objects::nonNull).collect(Collectors.toList());

	}

	public static KeyStoresTrustManager create(Path... otherPaths) {

		return create(DEFAULT_KEYSTORE_PASSWORD, otherPaths);
	}

	public static KeyStoresTrustManager create(String password, Path... otherPaths) {

		KeyStoresTrustManager manager = new KeyStoresTrustManager(otherPaths);

		manager.setKeyStorePass(password);

		manager.reloadKeyStores();
		return manager;

	}

	/**
	 * The view wraps the list built by the last reload, so it does not follow later reloads, which
	 * assign a new list.
	 */
	public List<X509TrustManager> getTmList() {
		return Collections.unmodifiableList(tmList);
	}

}
