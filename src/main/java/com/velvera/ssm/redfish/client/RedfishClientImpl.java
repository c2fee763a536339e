/*
 * Adapts a RedfishHttpClient to the RedfishClient and WebClient interfaces. Each method forwards
 * to the HTTP client, unwraps the response entity or Location header, and wraps any failure in
 * WebClientRequestException carrying the request URI. GETs pass the full URI string. POST, PATCH
 * and DELETE pass only the URI path, which drops scheme, host and query. Resources returned as
 * ExternalServiceResource are bound back to this instance so follow-up requests use the same
 * transport.
 */
package com.velvera.ssm.redfish.client;

import com.intel.podm.client.WebClient;
import com.intel.podm.client.WebClientRequestException;
import com.intel.podm.client.redfish.response.RedfishResponseBody;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.common.utils.Casts;
import com.velvera.ssm.redfish.response.RedfishResponse;

import jakarta.ws.rs.core.MediaType;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class RedfishClientImpl implements RedfishClient, WebClient {

    private final RedfishHttpClient redfishClient;

    public RedfishClientImpl(RedfishHttpClient redfishHttpClient) {
        this.redfishClient = redfishHttpClient;
    }

    RedfishHttpClient getRedfishHttpClient() {
        return this.redfishClient;
    }

    @Override
    public URI getBaseUri() {
        return redfishClient.getServiceRootUri();
    }

    @Override
    public <T> T doGet(URI uri, Class<T> responseType) throws WebClientRequestException {
        // An empty mutable map stands for "no extra headers".
        return doGet(uri, responseType, new HashMap<>());
    }

    @Override
    public <T> T doGet(URI uri, Class<T> responseType, Map<String, String> headers) throws WebClientRequestException {
        try {
            T resource;
            // Resource types go through get() so they receive the web client and URI binding.
            // Other types are read directly as the requested class.
            if (ExternalServiceResource.class.isAssignableFrom(responseType)) {
                return Casts.tryCast(get(uri, headers), responseType);
            } else {
                RedfishResponse<T> response = redfishClient.get(uri.toString(), responseType, headers);
                // An empty entity makes Optional.get throw NoSuchElementException, which the
                // generic catch below wraps.
                resource = Casts.tryCast(response.getEntity().get(), responseType);
                return resource;
            }
        } catch (WebClientRequestException e) {
            throw e;
        } catch (Exception e) {
            throw new WebClientRequestException("Error while getting resources from the external services.", uri, e);
        }
    }

    @Override
    public ExternalServiceResource doGet(URI uri, Map<String, String> headers) throws WebClientRequestException {
        return get(uri, headers);
    }

    @Override
    public ExternalServiceResource get(URI uri, Map<String, String> headers) throws WebClientRequestException {
        try {
            RedfishResponse<RedfishResponseBody> response = redfishClient.get(uri.toString(), headers);
            ExternalServiceResource resource = Casts.tryCast(response.getEntity().get(), ExternalServiceResource.class);
            // Binding this client lets the resource issue its own follow-up requests through the
            // same transport.
            resource.setWebClient(this);
            // Keeps only the path, so a request to an absolute URI with a query stores just the
            // path on the resource.
            resource.setUri(URI.create(uri.getPath()));
            return resource;
        } catch (Exception e) {
            throw new WebClientRequestException("Error while getting resource from the external service", uri, e);
        }
    }

    @Override
    public <T> URI doPost(URI requestUri, T obj) throws WebClientRequestException {
        return post(requestUri, obj);
    }

    @Override
    public <T> URI doPost(URI requestUri, T obj, MediaType mediaType) throws WebClientRequestException {
        try {
            RedfishResponse<String> response = redfishClient.post(requestUri.getPath(), obj, mediaType);
            // Returns null when the response carries no Location header.
            return response.getLocation().orElse(null);
        } catch (Exception e) {
            throw new WebClientRequestException("Error while posting to the external service", requestUri, e);
        }
    }

    @Override
    public <T> URI post(URI requestUri, T obj) throws WebClientRequestException {
        try {
            RedfishResponse<String> response = redfishClient.post(requestUri.getPath(), obj);
            return response.getLocation().orElse(null);
        } catch (Exception e) {
            throw new WebClientRequestException("Error while posting to the external service", requestUri, e);
        }
    }

    @Override
    public <T, R> RedfishResponse<R> doPost(URI requestUri, T obj, MediaType mediaType, Class<R> responseType) throws WebClientRequestException {
        try {
            return redfishClient.post(requestUri.getPath(), obj, mediaType, responseType);
        } catch (Exception ex) {
            throw new WebClientRequestException("Error while posting to the external service", requestUri, ex);
        }
    }

    @Override
    public <T> void postNotMonitored(String requestUri, T obj) throws WebClientRequestException {
        // URI.create runs outside post's try block, so a malformed string fails with
        // IllegalArgumentException rather than WebClientRequestException.
        post(URI.create(requestUri), obj);
    }

    @Override
    public <T> Optional<ExternalServiceResource> patch(URI requestUri, T obj) throws WebClientRequestException {
        throw new RuntimeException("not support");
    }

    @Override
    public <T> void doPatch(URI requestUri, T obj) throws WebClientRequestException {
        try {
            redfishClient.patch(requestUri.getPath(), obj);
        } catch (Exception e) {
            throw new WebClientRequestException("Error while patching to the external service", requestUri, e);
        }
    }

    @Override
    public <T, R> RedfishResponse<R> doPatch(URI requestUri, T obj, Class<R> responseType) throws WebClientRequestException {
        try {
            return redfishClient.patch(requestUri.getPath(), obj, responseType);
        } catch (Exception e) {
            throw new WebClientRequestException("Error while patching to the external service", requestUri, e);
        }
    }

    @Override
    public void delete(URI requestUri) throws WebClientRequestException {
        try {
            redfishClient.delete(requestUri.getPath());
        } catch (Exception e) {
            throw new WebClientRequestException("Error while deleting to the external service", requestUri, e);
        }
    }

    @Override
    public <T> void doDelete(URI requestUri) throws WebClientRequestException {
        delete(requestUri);
    }

    @Override
    public <T> URI doPost(URI requestUri) throws WebClientRequestException {
        // Sends an empty string as the body through the two-argument post.
        return doPost(requestUri, "");
    }
}
