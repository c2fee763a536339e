/*
 * Decorates another RedfishClient so each call runs through RetryInvoker.retry. The inner call is
 * wrapped in a lambda, paired with a RequestInfo built from the HTTP method, the configured base
 * URI and the request URI. The builder calls setBaseUri right after construction. Until that call
 * baseUri is null, and that null is what each RequestInfo receives. Exceptions that RetryInvoker
 * lets through reach the caller as thrown.
 */
package com.velvera.ssm.redfish.client;

import com.intel.podm.client.WebClientRequestException;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.common.types.net.HttpMethod;
import com.intel.podm.common.utils.Contracts;
import com.velvera.ssm.httpclient.RequestInfo;
import com.velvera.ssm.redfish.response.RedfishResponse;

import jakarta.ws.rs.core.MediaType;

import java.net.URI;
import java.util.Map;

class RedfishClientWithRetrying implements RedfishClient {
	
    private final RedfishClient innerClient;

    private URI baseUri;

    RedfishClientWithRetrying(RedfishClient client) {
        // A null inner client is rejected at construction rather than on the first call.
        Contracts.requiresNonNull(client, "client");
        this.innerClient = client;
    }

    /**
     * Returns this so the builder can construct and configure in one expression.
     */
    public RedfishClientWithRetrying setBaseUri(URI uri) {
        this.baseUri = uri;
        return this;
    };
    @Override
    public ExternalServiceResource doGet(URI requestUri, Map<String, String> headers) throws WebClientRequestException {
        // The RequestInfo is built once per call, before retry begins. The lambda defers the inner
        // request so RetryInvoker controls when it runs.
        return RetryInvoker.retry(() -> innerClient.doGet(requestUri, headers), RequestInfo.create(HttpMethod.GET.toString(), baseUri, requestUri));
    }

    @Override
    public <T> T doGet(URI requestUri, Class<T> responseType) throws WebClientRequestException {
        return RetryInvoker.retry(() -> innerClient.doGet(requestUri, responseType), RequestInfo.create(HttpMethod.GET.toString(), baseUri, requestUri));
    }

    @Override
    public <T> T doGet(URI requestUri, Class<T> responseType, Map<String, String> headers) throws WebClientRequestException {
        return RetryInvoker.retry(() -> innerClient.doGet(requestUri, responseType, headers), RequestInfo.create(HttpMethod.GET.toString(), baseUri, requestUri));
    }

    @Override
    public <T> void doPatch(URI requestUri, T obj) throws WebClientRequestException {
        // A block-bodied lambda is used because the inner patch returns nothing.
        RetryInvoker.retry(() -> { innerClient.doPatch(requestUri, obj); }, RequestInfo.create(HttpMethod.PATCH.toString(), baseUri, requestUri));
    }

    @Override
    public <T, R> RedfishResponse<R> doPatch(URI requestUri, T obj, Class<R> responseType) throws WebClientRequestException {
        return RetryInvoker.retry(() -> innerClient.doPatch(requestUri, obj, responseType), RequestInfo.create(HttpMethod.PATCH.toString(), baseUri, requestUri));
    }

    @Override
    public <T> URI doPost(URI requestUri) throws WebClientRequestException {
        return RetryInvoker.retry(() -> innerClient.doPost(requestUri), RequestInfo.create(HttpMethod.POST.toString(), baseUri, requestUri));
    }

    @Override
    public <T> URI doPost(URI requestUri, T obj) throws WebClientRequestException {
        return RetryInvoker.retry(() -> innerClient.doPost(requestUri, obj), RequestInfo.create(HttpMethod.POST.toString(), baseUri, requestUri));
    }

    @Override
    public <T> URI doPost(URI requestUri, T obj, MediaType mediaType) throws WebClientRequestException {
        return RetryInvoker.retry(() -> innerClient.doPost(requestUri, obj, mediaType), RequestInfo.create(HttpMethod.POST.toString(), baseUri, requestUri));
    }

    @Override
    public <T, R> RedfishResponse<R> doPost(URI requestUri, T obj, MediaType mediaType, Class<R> responseType) throws WebClientRequestException {
        return RetryInvoker.retry(() -> innerClient.doPost(requestUri, obj, mediaType, responseType), RequestInfo.create(HttpMethod.POST.toString(), baseUri, requestUri));
    }
    @Override
    public <T> void doDelete(URI requestUri) throws WebClientRequestException {
        // Block-bodied for the same reason as doPatch: the inner delete returns no value.
        RetryInvoker.retry(() -> { innerClient.doDelete(requestUri); }, RequestInfo.create(HttpMethod.DELETE.toString(), baseUri, requestUri));
    }
}
