/*
 * Builds an SSL server socket factory from a keystore file and an optional truststore, then opens
 * server sockets from such a factory and narrows their protocols and cipher suites.
 * getSSLSocketFactory checks the keystore arguments, loads the key material into an SSLContext for
 * the requested protocol and returns that context's server socket factory. createSslServerSocket
 * binds a socket from a factory that must produce SSLServerSocket instances. It enables the given
 * protocols, or TLSv1.2 when none are given, and keeps only the supported cipher suites that pass
 * filterValideCiphers. The cipher filters are case-sensitive substring and prefix tests against
 * the token constants.
 */
package com.velvera.ssm.agent;

import com.velvera.ssm.common.Cleaner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.net.ServerSocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.lang3.StringUtils;

class NrpeSslServerSocketCreator {
    private static final String TLS13 = "TLSv1.3";
    private static final String TLS12 = "TLSv1.2";
    /**
     * CBC_TOKEN, TLS_DHE_TOKEN and TLS_RSA_TOKEN are used only when TLSv1.3 is enabled; SSL_TOKEN,
     * NULL_TOKEN and ANONYMOUS_TOKEN apply to every socket.
     */
    private static final String CBC_TOKEN = "_CBC_";
    private static final String TLS_DHE_TOKEN = "TLS_DHE";
    private static final String TLS_RSA_TOKEN = "TLS_RSA";
    private static final String SSL_TOKEN = "SSL";
    private static final String NULL_TOKEN = "NULL";
    private static final String ANONYMOUS_TOKEN = "anon";

    public static SSLServerSocketFactory getSSLSocketFactory(String sKeyStoreFile, String sKeyStorePwd, String sKeyStoreType, String protocol)
            throws KeyStoreException, CertificateException, IOException, UnrecoverableKeyException, KeyManagementException {
        // Passing null for both truststore arguments takes the branch that initializes the context
        // with null trust managers.
        return getSSLSocketFactory(sKeyStoreFile, sKeyStorePwd, null, null, sKeyStoreType, protocol);
    }

    /**
     * Throws KeyStoreException before opening any stream if the keystore path is null or missing,
     * or if its password is null. One password both opens the store and recovers its keys. The
     * truststore is loaded with the keystore's type.
     */
    public static SSLServerSocketFactory getSSLSocketFactory(String sKeyStoreFile, String sKeyStorePwd, String sTrustKeyStoreFile, String sTrustKeyStorePwd, String sKeyStoreType, String protocol)
            throws KeyStoreException, CertificateException, FileNotFoundException, IOException, UnrecoverableKeyException, KeyManagementException {

        SSLContext ctx = null;
        KeyManagerFactory kmf = null;
        KeyStore ks = null;
        char[] passphrase = null;

        if (sKeyStoreFile == null) {
            throw new KeyStoreException("KEYSTORE HAS NOT BEEN SPECIFIED");
        }

        if (!new File(sKeyStoreFile).exists()) {
            throw new KeyStoreException("COULD NOT FIND KEYSTORE '" + sKeyStoreFile + "'");
        }

        if (sKeyStorePwd == null) {
            throw new KeyStoreException("KEYSTORE PASSWORD HAS NOT BEEN SPECIFIED");
        }

        FileInputStream keyStoreFIS = null;
        FileInputStream trustKeyStoreFIS = null;
        try {
            ctx = SSLContext.getInstance(protocol);
            kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            ks = KeyStore.getInstance(sKeyStoreType);

            // Load keystore
            keyStoreFIS = new FileInputStream(sKeyStoreFile);
            ks.load(keyStoreFIS, sKeyStorePwd.toCharArray());

            // kmf.init recovers private keys with this same password, so a key protected by a
            // different password fails with UnrecoverableKeyException.
            passphrase = sKeyStorePwd.toCharArray();

            kmf.init(ks, passphrase);
            // A truststore file given without a password, or a password without a file, is ignored
            // and the context falls back to null trust managers.
            if (sTrustKeyStoreFile != null && sTrustKeyStorePwd != null) {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                KeyStore tks = KeyStore.getInstance(sKeyStoreType);

                trustKeyStoreFIS = new FileInputStream(sTrustKeyStoreFile);
                tks.load(trustKeyStoreFIS, sTrustKeyStorePwd.toCharArray());
                tmf.init(tks);
                ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), new SecureRandom());
            } else {
                ctx.init(kmf.getKeyManagers(), null, new SecureRandom());
            }
        } catch (NoSuchAlgorithmException e) {
            // An unknown protocol or algorithm surfaces as SSLException, an IOException, carrying
            // only the original message text.
            throw new SSLException("Unable to initialize SSLSocketFactory.\n" + e.getMessage());
        } finally {
            // Streams are closed whether loading succeeded or threw; trustKeyStoreFIS is still
            // null when no truststore was opened.
            Cleaner.close(keyStoreFIS);
            Cleaner.close(trustKeyStoreFIS);
        }

        return ctx.getServerSocketFactory();
    }  
    
    /**
     * A backlog of 0 leaves the queue length to the implementation default. Client authentication
     * is required whenever keystorePassword is non-null; its value is otherwise unused.
     */
    public static ServerSocket createSslServerSocket(InetAddress serverAddress, int port, ServerSocketFactory sf, String keystorePassword, String enableProtocol) throws IOException {
        ServerSocket serverSocket;

        if (null != serverAddress) {
            serverSocket = sf.createServerSocket(port, 0, serverAddress);
        } else {
            serverSocket = sf.createServerSocket(port, 0);
        }

        SSLServerSocket sslSocket = (SSLServerSocket) serverSocket;
        if (null != keystorePassword) {
            sslSocket.setNeedClientAuth(true);
        }
        if (StringUtils.isNotEmpty(enableProtocol)) {
            // For "TLSv1.2, TLSv1.3" the split and trim give {"TLSv1.2", "TLSv1.3"}.
            String[] tlsArray = Arrays.stream(enableProtocol.split(",")).map(String::trim).toArray(String[]::new);
            sslSocket.setEnabledProtocols(tlsArray);
        } else {
            sslSocket.setEnabledProtocols(new String[] { TLS12 });
        }
        
        // Filters the socket's full supported list against the protocols now actually enabled, not
        // the default enabled suites.
        String[] cipherList = filterValideCiphers(sslSocket.getSupportedCipherSuites(), sslSocket.getEnabledProtocols());
        sslSocket.setEnabledCipherSuites(cipherList);

        SSLParameters params = sslSocket.getSSLParameters();
        // The server picks suites in cipherList order, which keeps the provider's supported order.
        params.setUseCipherSuitesOrder(true);
        sslSocket.setSSLParameters(params);
        return serverSocket;
    }
    
    /**
     * For example, TLS_RSA_WITH_AES_128_CBC_SHA passes the general rules and stays under TLSv1.2
     * alone, but is dropped once TLSv1.3 is enabled; TLS_AES_128_GCM_SHA256 passes both filters.
     */
    private static String[] filterValideCiphers(String[] supportedCiphers, String[] enableProtocols) {
        boolean supportNewCertificate = Arrays.stream(enableProtocols).anyMatch(TLS13::equals);
        if (!supportNewCertificate) {
            return Arrays.stream(supportedCiphers).filter(NrpeSslServerSocketCreator::filterWithGeneralRules).toArray(String[]::new);
        }
       
        return Arrays.stream(supportedCiphers).filter(NrpeSslServerSocketCreator::filterWithGeneralRules).filter(NrpeSslServerSocketCreator::filterWithNewCertificate).toArray(String[]::new);
    }
  
    /**
     * Rejects, for example, TLS_RSA_WITH_NULL_SHA256 (NULL), SSL_RSA_WITH_RC4_128_SHA (SSL) and
     * TLS_DH_anon_WITH_AES_128_CBC_SHA (lowercase anon).
     */
    private static boolean filterWithGeneralRules(String cipher) {
        return !cipher.contains(NULL_TOKEN) && 
                !cipher.contains(SSL_TOKEN) && 
                !cipher.contains(ANONYMOUS_TOKEN);
    }

    /**
     * TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256 is dropped by _CBC_, and
     * TLS_DHE_RSA_WITH_AES_128_GCM_SHA256 by its prefix. TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256
     * survives because TLS_RSA is matched only at the start.
     */
    private static boolean filterWithNewCertificate(String cipher) {
        return !cipher.contains(CBC_TOKEN) && 
                !cipher.startsWith(TLS_DHE_TOKEN) && 
                !cipher.startsWith(TLS_RSA_TOKEN);
    }
}
