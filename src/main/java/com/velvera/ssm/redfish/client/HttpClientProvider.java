/*
 * Lazily builds one shared JAX-RS Client over a pooled Apache connection manager. It can also
 * build extra clients with a caller's RequestConfig over the same pool. The client and the manager
 * both use double-checked creation on volatile fields under the instance lock. reset closes the
 * client, shuts the manager down and clears both fields, so the next getClient builds new ones.
 */
package com.velvera.ssm.redfish.client;

import com.intel.podm.client.SerializersProvider;
import com.velvera.ssm.httpclient.ClientBuilder;
import com.velvera.ssm.httpclient.HttpClientConnectionManagerBuilder;

import jakarta.ws.rs.client.Client;

import org.apache.http.HttpException;
import org.apache.http.HttpMessage;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.impl.conn.DefaultHttpResponseParserFactory;
import org.apache.http.impl.conn.ManagedHttpClientConnectionFactory;
import org.apache.http.impl.entity.LaxContentLengthStrategy;
import org.apache.http.impl.entity.StrictContentLengthStrategy;
import org.apache.http.impl.io.DefaultHttpRequestWriterFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpClientProvider  {
    private static final Logger LOGGER = LoggerFactory.getLogger(HttpClientProvider.class);
    
    /**
     * Default pool limits: 200 connections in total and 2 per route, meaning at most 2 concurrent
     * connections to one target host.
     */
    private static final int DEFAULT_MAX_CONNECTION = 200;
    private static final int DEFAULT_MAX_CONNECTION_PER_ROUTE = 2;

    /**
     * These are static and mutable, so setMaxConnectionPerRoute affects every instance. It takes
     * effect only for managers built after the change, because the value is read when the manager
     * is created.
     */
    private static int MAX_CONNECTION = DEFAULT_MAX_CONNECTION;
    private static int MAX_CONNECTION_PER_ROUTE = DEFAULT_MAX_CONNECTION_PER_ROUTE;

    private volatile Client httpClient;
    private volatile HttpClientConnectionManager cm;

    /**
     * Unlocked fast path; initClient checks again under the lock before building.
     */
    public Client getClient() {
        if (httpClient != null) {
            return httpClient;
        }

        initClient();

        return httpClient;
    }

    /**
     * Checks once without the lock and again inside it, so concurrent first callers create only
     * one manager.
     */
    private void initHttpClientConnectionManager() {
        if (cm != null) {
            return ;
        }

        synchronized (this) {
            if (cm != null) {
                return ;
            }

            cm = new HttpClientConnectionManagerBuilder()
                    .withMaxTotal(MAX_CONNECTION)
                    .withDefaultMaxPerRoute(MAX_CONNECTION_PER_ROUTE)
                    .withManagedHttpClientConnectionFactory(initManagedHttpClientConnectionFactory())
                    .enableClearConnection()
                    .build();
        }
    }

    /**
     * Each call builds a new Client that shares the single pooled manager with the default client.
     */
    public Client getClient(RequestConfig config) {
        initHttpClientConnectionManager();
        
        return new ClientBuilder()
                .withHttpClientConnectionManager(cm)
                .withModules(
                        new SerializersProvider().getSerializersModule()
                )
                .withRequestConfig(config)
                .build();
    }

    /**
     * Takes the lock before checking. The nested call to initHttpClientConnectionManager locks the
     * same monitor again, which Java's reentrant monitors allow.
     */
    private void initClient() {
        synchronized (this) {
            if (httpClient != null) {
                return ;
            }
            
            initHttpClientConnectionManager();
            httpClient = new ClientBuilder()
                    .withHttpClientConnectionManager(cm)
                    .withModules(
                            new SerializersProvider().getSerializersModule()
                    )
                    .withRequestConfig(RedfishRequestConfig.getDefault())
                    .build();
        }
    }



    /**
     * The anonymous strategy only delegates to the lax default. Lax length rules apply to incoming
     * responses and strict ones to outgoing requests, by constructor argument order.
     */
    private static ManagedHttpClientConnectionFactory initManagedHttpClientConnectionFactory(){
        LaxContentLengthStrategy customLaxContentLengthStrategy = new LaxContentLengthStrategy() {
            @Override
            public long determineLength(HttpMessage message) throws HttpException {
                long length = super.determineLength(message);

                return length;
            }
        };

        return new ManagedHttpClientConnectionFactory(DefaultHttpRequestWriterFactory.INSTANCE,
                                DefaultHttpResponseParserFactory.INSTANCE,
                                customLaxContentLengthStrategy,
                                StrictContentLengthStrategy.INSTANCE);
    }

    static void setMaxConnectionPerRoute(int num) {
        MAX_CONNECTION_PER_ROUTE = num;
    }

    /**
     * The client is closed before the manager is shut down.
     */
    public void reset() {
        resetHttpClient();
        resetConnectionManager();
    }

    private void resetConnectionManager() {
        if(cm == null) {
            return ;
        }
        // Failures are logged and swallowed, so the field is cleared even when shutdown throws.
        try {
            cm.shutdown();
        } catch (Exception e) {
            LOGGER.warn("", e);
        }
        cm = null;
    }
    private void resetHttpClient() {
        if(httpClient == null) {
            return ;
        }
        try {
            httpClient.close();
        } catch (Exception e) {
            LOGGER.warn("", e);
        }
        httpClient = null;
    }
}
