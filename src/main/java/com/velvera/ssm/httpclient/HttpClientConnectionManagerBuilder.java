/*
 * Collects pool limits, an optional connection factory and a stale-check flag. build() then makes
 * a PoolingHttpClientConnectionManager whose socket registry handles plain http and TLS https. The
 * defaults are 20 connections in total and 2 per route, and without a factory the manager uses its
 * own default.
 */
package com.velvera.ssm.httpclient;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.TrustAllStrategy;
import org.apache.http.impl.conn.ManagedHttpClientConnectionFactory;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.ssl.SSLContexts;

/**
 * Builds the pooled connection manager of the BMC clients. HTTPS accepts the BMC's own
 * (self-signed) certificate.
 */
public class HttpClientConnectionManagerBuilder {
    /**
     * A pooled connection idle this long is checked before it is used again.
     */
    private static final int VALIDATE_AFTER_INACTIVITY_MS = 1000;

    private int maxTotal = 20;
    /**
     * With two per route, a third concurrent request to the same BMC waits for a free connection
     * even when the total limit is not reached.
     */
    private int defaultMaxPerRoute = 2;
    private ManagedHttpClientConnectionFactory connectionFactory;
    private boolean clearConnection;

    public HttpClientConnectionManagerBuilder withMaxTotal(int maxTotal) {
        this.maxTotal = maxTotal;
        return this;
    }

    public HttpClientConnectionManagerBuilder withDefaultMaxPerRoute(int defaultMaxPerRoute) {
        this.defaultMaxPerRoute = defaultMaxPerRoute;
        return this;
    }

    public HttpClientConnectionManagerBuilder withManagedHttpClientConnectionFactory(ManagedHttpClientConnectionFactory connectionFactory) {
        this.connectionFactory = connectionFactory;
        return this;
    }

    /**
     * Pooled connections that the BMC has closed meanwhile are dropped before reuse instead of
     * failing the next request.
     */
    public HttpClientConnectionManagerBuilder enableClearConnection() {
        this.clearConnection = true;
        return this;
    }

    public HttpClientConnectionManager build() {
        // The registry is built on every build(), so each manager gets its own SSL context.
        PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager(socketFactoryRegistry(), connectionFactory);
        cm.setMaxTotal(maxTotal);
        cm.setDefaultMaxPerRoute(defaultMaxPerRoute);
        // Without the flag, the pool keeps its own default validation setting.
        if (clearConnection) {
            cm.setValidateAfterInactivity(VALIDATE_AFTER_INACTIVITY_MS);
        }
        return cm;
    }

    private static Registry<ConnectionSocketFactory> socketFactoryRegistry() {
        try {
            SSLContext sslContext = SSLContexts.custom()
                    .loadTrustMaterial(TrustAllStrategy.INSTANCE)
                    .build();
            return RegistryBuilder.<ConnectionSocketFactory>create()
                    .register("http", PlainConnectionSocketFactory.getSocketFactory())
                    .register("https", new SSLConnectionSocketFactory(sslContext, NoopHostnameVerifier.INSTANCE))
                    .build();
        } catch (GeneralSecurityException e) {
            // Wrapped in an unchecked exception, so build() declares no checked exception; the
            // cause is kept.
            throw new IllegalStateException("Unable to set up TLS for BMC connections", e);
        }
    }
}
