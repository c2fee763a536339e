/*
 * Redfish client that adds no Authorization header and does nothing after responses. It passes
 * null credentials, so getBmcId and getBmcPasswd return null.
 */
package com.velvera.ssm.redfish.client;

import com.intel.podm.client.redfish.response.RedfishClientException;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.Invocation;
import jakarta.ws.rs.core.Response;

import java.net.URI;

public class NoAuthRedfishHttpClient extends AbstractRedfishHttpClient {
    public NoAuthRedfishHttpClient(URI serviceRootUri, Client httpClient) {
        super(serviceRootUri, null, null, httpClient);
    }

    @Override
    protected void setupAuthorizationHeader(Invocation.Builder request) throws RedfishClientException {}

    @Override
    protected void handleCleanup(Response response, String uri) {
    }
}
