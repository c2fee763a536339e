/*
 * Opens, edits and saves Java key stores. Opening tries a list of passwords in order on a fresh
 * KeyStore of the default type and keeps the first one that loads. Each failure is collected, and
 * the failures are logged only when every password fails. The default store is read from the JSSE
 * path when that file exists and from the default path otherwise, with changeit tried after the
 * given password. Saving and setting entries wrap any failure in KeyStoreSaveException.
 */
package com.velvera.ssm.common.net.ssl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class KeyStoreUtil {
    private static final Logger logger = LoggerFactory.getLogger(KeyStoreUtil.class);

    private KeyStoreUtil() {
    }

	/**
	 * Returns null rather than throwing when no password opens the file.
	 */
	public static KeyStore openKeyStore(Path aPath, String aPass, String... aOtherPasses) {
		Optional<KeyStore> opt = openKeyStoreStream(aPath, aPass, aOtherPasses)
								 .findFirst();
		if(opt.isPresent()) return opt.get();
		return null;
    }

    public static KeyStore openDefaultKeyStore(String aPass) throws KeyStoreNotFoundException {
		Stream<KeyStore> defaultKs = openDefaultKeyStoreStream(aPass);
		return Stream.of(defaultKs)
					 .flatMap(s->s)
					 .findFirst()
					 .orElseThrow(() -> new KeyStoreNotFoundException(CertificateConst.KEYSTORE_NOT_FOUND));

    }

	public static Stream<KeyStore> openDefaultKeyStoreStream(String password) {
		boolean isJsseKsPathExist = Files.exists(KeyStoresTrustManager.JSSE_KS_PATH);
		// If the JSSE file exists it is used even when it can't be opened; the default path is not
		// tried in that case.
		Path defaultPath = isJsseKsPathExist ? KeyStoresTrustManager.JSSE_KS_PATH : KeyStoresTrustManager.DEFAULT_KS_PATH;
		return openKeyStoreStream(defaultPath, password, "changeit");
    }

	public static Stream<KeyStore> openKeyStoreStream(Path aPath, String aPass, String... aOtherPasses) {
		// The main password comes first, so openKeyStoreStream(p, "a", "b") tries a, then b.
		String[] passes = Stream.concat(Stream.of(aPass), Stream.of(aOtherPasses))
								.toArray(String[]::new);
		List<Exception> errorCollector = new ArrayList<>();	
		File ksFile = aPath.toFile();
		// The stream is lazy and sequential, so passwords after the first one that loads are never
		// tried.
		Optional<KeyStore> resultKeystore = Arrays.stream(passes)
												  .sequential()
												  .map(pass -> KeyStoreUtil.openKeyStoreInternal(ksFile, pass, errorCollector))
												  .filter(Objects::nonNull)
												  .findFirst();
		if(resultKeystore.isEmpty()) {
			logAllErrorsForLoadingKeystore(errorCollector);
		}

		// The returned stream holds at most one key store.
		return resultKeystore.stream();
    }

	public static Stream<KeyStore> openKeyStoresStream(String aPass, Path... aPaths) {
		// Each path is tried with the single password. Paths that fail are dropped, so the result
		// can be shorter than aPaths and its positions needn't match theirs.
		return Stream.of(aPaths).flatMap(path -> KeyStoreUtil.openKeyStoreStream(path, aPass));
	}
	
    public static KeyStore[] openKeyStore(String aPass, Path... aPaths) {
		return openKeyStoresStream(aPass, aPaths).toArray(KeyStore[]::new);
    }
	
	private static void logAllErrorsForLoadingKeystore(List<Exception> errorCollector) {
		for (Exception e : errorCollector) {
			// These expected failures are logged by message only; all others are logged with the
			// stack trace.
			if (e instanceof NoSuchAlgorithmException
					|| e instanceof CertificateException
					|| e instanceof FileNotFoundException) {
				logger.warn("{}", e.getMessage());
			}
			else {
				logger.warn("", e);
			}
		}
	}

	private static KeyStore openKeyStoreInternal(File aFile, String aPass, List<Exception> errorCollector) {
        KeyStore keyStore;
		try {
			// A new instance is made for each password attempt.
			keyStore = newKeyStore();
		}
		catch (KeyStoreException e1) {
			errorCollector.add(e1);
			return null;
		}
		
        try (FileInputStream fi = new FileInputStream(aFile)) {
            // A wrong password or unreadable file makes the stream or load throw. The error is
            // collected and null returned, so the next password is tried.
            keyStore.load(fi, aPass.toCharArray());
            return keyStore;
		}
		catch (Exception e) {
			errorCollector.add(e);
        }
		return null;
    }
	
    public static void setCert(KeyStore aKeyStore, String aAlias, X509Certificate aCert) {
    	try {
			// Adds or replaces the entry in memory only; saveKeyStore must be called to persist
			// it.
			aKeyStore.setCertificateEntry(aAlias, aCert);
		} catch (KeyStoreException ex) {
			throw new KeyStoreSaveException(ex.getMessage(), ex);
		}
	}
	
    public static void saveKeyStore(Path aPath, KeyStore keyStore, String aPassword) {
        // The file is created or overwritten and written under the given password.
        try (FileOutputStream out = new FileOutputStream(aPath.toFile())) {
            keyStore.store(out, aPassword.toCharArray());
        } catch (Exception ex) {
        	throw new KeyStoreSaveException(ex.getMessage(), ex);
        }
    }

    public static KeyStore newKeyStore(String type) throws KeyStoreException {
        return KeyStore.getInstance(type);
    }

    public static KeyStore newKeyStore() throws KeyStoreException {
        // The default type comes from the keystore.type security property.
        return newKeyStore(KeyStore.getDefaultType());
    }
}
