/*
 * Wraps a TLS socket factory, forwards every call to it and adds an optional hostname check. The
 * inner factory comes from a TLS SSLContext built either with the JVM's default trust managers or
 * with one given trust manager. Once a HostnameVerifier is set, only createSocket(String, int)
 * handshakes right away and rejects a server whose session fails the check. The other overloads
 * return unverified sockets.
 */
package com.velvera.ssm.common.net.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CustomizedSSLSocketFactory extends SSLSocketFactory {
	private static final Logger logger = LoggerFactory.getLogger(CustomizedSSLSocketFactory.class);
	
    private SSLSocketFactory mSocketFactory;
    private HostnameVerifier mHostNameVerifier;

	public CustomizedSSLSocketFactory() throws Exception{
        SSLContext context = SSLContext.getInstance("TLS");
        // Null arguments make SSLContext use its default key managers, trust managers and random
        // source.
        context.init(null, null, null);
        mSocketFactory = context.getSocketFactory();
	}
	
	public CustomizedSSLSocketFactory(TrustManager aTrustManager){
        SSLContext context;
		try {
			context = SSLContext.getInstance("TLS");
			// Only the given trust manager decides which server certificates are accepted. With no
			// key managers, no client certificate is offered.
			context.init(null, new TrustManager[] { aTrustManager }, null);
			mSocketFactory = context.getSocketFactory();
		} catch (KeyManagementException | NoSuchAlgorithmException ex) {
			logger.error("", ex);
			// On failure the JVM default factory is used, so the given trust manager then plays no
			// part.
			mSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
		}

	}
	
	public void setHostnameVerifier(HostnameVerifier verifier) {
		mHostNameVerifier = verifier;
	}

	/**
	 * Builds a fresh instance with default trust on each call. If the TLS context can't be
	 * created, the stack trace is printed and null is returned.
	 */
	public static SSLSocketFactory getDefault() {
        try {
			return new CustomizedSSLSocketFactory();
        }
		catch (Exception e) {
			e.printStackTrace();
        }
		return null;
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return mSocketFactory.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return mSocketFactory.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return mSocketFactory.createSocket(socket, host, port, autoClose);
	}

	private void verify(String hostName, SSLSocket socket) throws IOException {
		// The handshake comes first because the session that the verifier checks exists only after
		// it.
		socket.startHandshake();
		boolean verified = mHostNameVerifier.verify(hostName, socket.getSession());
		if (!verified) {
			// Closed before throwing so that a rejected connection isn't left open for the caller.
			socket.close();
			throw new SSLPeerUnverifiedException(String.format("hostname of the server '%s' does not match the hostname in the server's certificate.", hostName));
		}
	}
	
	@Override
	public Socket createSocket(String hostName, int port) throws IOException {
		SSLSocket socket = (SSLSocket) mSocketFactory.createSocket(hostName, port);
		
		if (mHostNameVerifier != null)
			verify(hostName, socket);
		
		return socket;
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
		return mSocketFactory.createSocket(host, port, localAddress, localPort);
	}

	@Override
	public Socket createSocket(InetAddress address, int port) throws IOException {
		return mSocketFactory.createSocket(address, port);
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return mSocketFactory.createSocket(address, port, localAddress, localPort);
	}

	@Override
	public Socket createSocket() throws IOException {
		return mSocketFactory.createSocket();
	}
}
