/*
 * Declares how callers reach the trusted key store: its path and password, adding certificates one
 * at a time or from a check result, and reloading the store or its trust manager.
 */
package com.velvera.ssm.common.net.ssl;

import java.nio.file.Path;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;

/**
 * A key store of trusted certificates and the trust manager over it.
 */
public interface CertificateStore {

	void reloadTrustManager();

	KeyStoresTrustManager getTrustManager();

	/** Trusts the chain a check found, under aliases "address-port-n". */
	void storeCert(CertCheckResult aResult) throws KeyStoreNotFoundException;

	void storeCert(X509Certificate aCertificate, String aAlias) throws KeyStoreNotFoundException;

	Path getKeyStorePath();

	String getKeystorePassword();

	/** Replaces the local certificate. */
	void changeCert(byte[] aCertFileBytes, String aCertPassword);

	void reloadKeyStore();

	/**
	 * Throws LocalKeyStoreNotFoundException when the key store holding the local certificate is
	 * missing.
	 */
	LocalCertificate getLocalCertificate() throws KeyStoreException, LocalKeyStoreNotFoundException;
}
