/*
 * Sends Redfish requests authenticated by an existing session token instead of a user name and
 * password. Empty strings go to the base class as credentials, and every request carries the
 * stored credential's token in the X-Auth-Token header. The cleanup hook does nothing, so handling
 * a response triggers no extra work here.
 */
package com.velvera.ssm.redfish.client;

import com.intel.podm.client.redfish.response.RedfishClientException;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.Invocation;
import jakarta.ws.rs.core.Response;

import java.net.URI;

public class RedfishDeleteSessionHttpClient extends AbstractRedfishHttpClient {

    private final RedfishSessionCredential credential;

    protected RedfishDeleteSessionHttpClient(URI serviceRootUri, RedfishSessionCredential credential, Client httpClient) {
        super(serviceRootUri, "", "", httpClient);
        this.credential = credential;
    }

    @Override
    protected void handleCleanup(Response response, String requestUri) {
        // not to implement
    }

    @Override
    protected void setupAuthorizationHeader(Invocation.Builder requestBuilder) throws RedfishClientException {
        // The token is read from the credential on each request rather than copied at
        // construction.
        String token = credential.getToken();
        requestBuilder.header("X-Auth-Token", token);
    }
}
