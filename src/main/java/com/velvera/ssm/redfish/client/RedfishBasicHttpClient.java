/*
 * Redfish client using HTTP Basic authentication. Every request the base class builds gets an
 * Authorization header of "Basic " followed by the Base64 of the UTF-8 bytes of "id:password".
 */
package com.velvera.ssm.redfish.client;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.Invocation;
import jakarta.ws.rs.core.Response;

import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Base64;

public class RedfishBasicHttpClient extends AbstractRedfishHttpClient {
    public RedfishBasicHttpClient(URI serviceRootUri, String bmcId, String bmcPasswd, Client httpClient) {
        super(serviceRootUri, bmcId, bmcPasswd, httpClient);
    }

    @Override
    protected void setupAuthorizationHeader(Invocation.Builder request) {
        StringBuilder sb = new StringBuilder();
        // For example, id "admin" with password "pw" gives the token "admin:pw". StringBuilder
        // turns a null id or password into the text "null".
        String token = sb.append(bmcId).append(":").append(bmcPasswd).toString();
        String base64Token = Base64.encodeBase64String(token.getBytes(StandardCharsets.UTF_8));

        request.header("Authorization", "Basic " + base64Token);
    }

    @Override
    protected void handleCleanup(Response response, String uri) {
        // Do nothing
    }
}
