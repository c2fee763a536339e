/*
 * Wraps another RedfishClient and remembers each GET result by URI in a HashMap for the life of
 * the instance. PATCH, POST and DELETE pass straight through and never touch the cache. The key is
 * the URI alone, so a hit ignores the headers and response type of the later call. A GET after a
 * PATCH on the same URI returns the object stored before the patch.
 */
package com.velvera.ssm.redfish.client;

import com.intel.podm.client.WebClientRequestException;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.common.utils.Casts;
import com.velvera.ssm.redfish.response.RedfishResponse;

import jakarta.ws.rs.core.MediaType;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

class RedfishCachedClient implements RedfishClient {

    private final RedfishClient innerClient;
    /**
     * Holds results of every doGet overload under one key space. A URI first fetched raw can later
     * be requested typed, and the reverse.
     */
    private final Map<URI, Object> resourceCache = new HashMap<>();

    RedfishCachedClient(RedfishClient client) {
        innerClient = client;
    }

    @Override
    public ExternalServiceResource doGet(URI uri, Map<String, String> headers) throws WebClientRequestException {
        // Uses containsKey, so a stored null is returned without asking the inner client again.
        if (resourceCache.containsKey(uri)) {
            ExternalServiceResource resource = (ExternalServiceResource) resourceCache.get(uri);
            return resource;
        }
        // An exception from the inner client escapes before put, so failures are not stored and
        // the next call tries again.
        ExternalServiceResource resource = innerClient.doGet(uri, headers);
        resourceCache.put(uri, resource);
        return resource;
    }

    @Override
    public <T> T doGet(URI uri, Class<T> responseType) throws WebClientRequestException {
        if (resourceCache.containsKey(uri)) {
            // The stored object is passed to Casts.tryCast with the requested type, whichever type
            // first filled this entry.
            return Casts.tryCast(resourceCache.get(uri), responseType);
        }

        T resource = innerClient.doGet(uri, responseType);
        resourceCache.put(uri, resource);
        return resource;
    }

    @Override
    public <T> T doGet(URI uri, Class<T> responseType, Map<String, String> headers) throws WebClientRequestException {
        if (resourceCache.containsKey(uri)) {
            return Casts.tryCast(resourceCache.get(uri), responseType);
        }

        T resource = innerClient.doGet(uri, responseType, headers);
        resourceCache.put(uri, resource);
        return resource;
    }

    @Override
    public <T> void doPatch(URI requestUri, T obj) throws WebClientRequestException {
        innerClient.doPatch(requestUri, obj);
    }

    @Override
    public <T, R> RedfishResponse<R> doPatch(URI requestUri, T obj, Class<R> responseType) throws WebClientRequestException {
        return innerClient.doPatch(requestUri, obj, responseType);
    }

    @Override
    public <T> URI doPost(URI requestUri) throws WebClientRequestException {
        return innerClient.doPost(requestUri);
    }

    @Override
    public <T> URI doPost(URI requestUri, T obj) throws WebClientRequestException {
        return innerClient.doPost(requestUri, obj);
    }

    @Override
    public <T> URI doPost(URI requestUri, T obj, MediaType mediaType) throws WebClientRequestException {
        return innerClient.doPost(requestUri, obj,  mediaType);
    }

    @Override
    public <T, R> RedfishResponse<R> doPost(URI requestUri, T obj, MediaType mediaType, Class<R> responseType) throws WebClientRequestException {
        return innerClient.doPost(requestUri, obj,  mediaType, responseType);
    }

    @Override
    public <T> void doDelete(URI requestUri) throws WebClientRequestException {
        innerClient.doDelete(requestUri);
    }
}
