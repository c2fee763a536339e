package com.velvera.ssm.redfish.client;

import org.apache.http.client.config.RequestConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Http request timeout configuration
 */
class RedfishRequestConfig extends RequestConfig {

    private static Logger logger = LoggerFactory.getLogger(RedfishRequestConfig.class);
    
    /**
     * Max time of inactivity between two data packets before the underlying HTTP client fails. Set to 30 seconds.
     */
    static final int DEFAULT_SOCKET_TIMEOUT = 30000;

    /**
     * How long the underlying HTTP client will wait for establishing a connection before failing. This defines how long we wait to connect
     * the underlying socket to IP address. Set to 5 seconds.
     */
    static final int DEFAULT_CONNECT_TIMEOUT = 5000;

    /**
     * How long the underlying HTTP client will wait for acquiring an HTTP connection from the pool before failing. Set to 120 seconds.
     */
    static final int DEFAULT_CONNECTION_REQUEST_TIMEOUT = 120000;
    
    static final String KEY_CONNECTION_REQUEST_TIMEOUT = "redfish.request.connectionRequestTimeout";
    static final String KEY_CONNECT_TIMEOUT = "redfish.request.connectTimeout";
    static final String KEY_SOCKET_TIMEOUT = "redfish.request.socketTimeout";
    
    /**
     * Built once when the class loads, from system properties. Later changes to those properties
     * take effect only after resetDefault.
     */
    private static RequestConfig DEFAULT = initDefault();
    
    private static RequestConfig initDefault() {
        
        int connectionRequestTimeout = getProp(KEY_CONNECTION_REQUEST_TIMEOUT, DEFAULT_CONNECTION_REQUEST_TIMEOUT);
        int connectTimeout = getProp(KEY_CONNECT_TIMEOUT, DEFAULT_CONNECT_TIMEOUT);
        int socketTimeout = getProp(KEY_SOCKET_TIMEOUT, DEFAULT_SOCKET_TIMEOUT);
        
        logger.debug("redfish.request.config, connectionRequestTimeout={}, connectTimeout={}, socketTimeout={}",
                connectionRequestTimeout, connectTimeout, socketTimeout);
        
        return RequestConfig.custom()
                .setConnectionRequestTimeout(connectionRequestTimeout)
                .setSocketTimeout(socketTimeout)
                .setConnectTimeout(connectTimeout)
                .build();
    }
    
    /**
     * Returns defaultVal only when the property is unset. Values are milliseconds, so "10000"
     * means 10 seconds. A non-numeric value makes Integer.parseInt throw NumberFormatException;
     * during class initialization this fails the class load.
     */
    private static int getProp(String key, int defaultVal) {

        String value = System.getProperty(key);
        if (value == null) {
            return defaultVal;
        }
        
        return Integer.parseInt(value);
    }
    
    /**
     * Re-reads all three properties and replaces the shared config. Callers holding the previous
     * instance keep the old timeouts.
     */
    static void resetDefault() {
        DEFAULT = initDefault();
    }
    
    static RequestConfig getDefault() {
        return DEFAULT;
    }
}
