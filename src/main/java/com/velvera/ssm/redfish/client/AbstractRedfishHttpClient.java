/*
 * Base of the Redfish HTTP clients. It resolves paths against the service root, builds a JAX-RS
 * invocation carrying the subclass's authorization header and any extra headers, runs it, and
 * converts the result into an HttpResponse and then a RedfishResponse. GETs retry through
 * invokeWithRedirectable when the failure's root cause is an UnexpectedRedirectionException.
 * DELETE, PATCH and POST instead follow one redirection status that has a Location header.
 * Subclasses supply setupAuthorizationHeader, applied to every built request, and handleCleanup,
 * run after every invocation returns. call closes each response unless the requested type is
 * Closeable, in which case closing passes to the caller.
 */
package com.velvera.ssm.redfish.client;

import com.google.common.base.Throwables;
import com.intel.podm.client.redfish.http.HttpRequest;
import com.intel.podm.client.redfish.http.HttpResponse;
import com.intel.podm.client.redfish.response.RedfishClientException;
import com.intel.podm.client.redfish.response.RedfishErrorResponseImpl;
import com.intel.podm.client.redfish.response.RedfishResponseBody;
import com.intel.podm.client.redfish.response.RedfishResponseBodyImpl;
import com.intel.podm.common.types.net.HttpMethod;
import com.intel.podm.common.types.net.HttpStatusCode;
import com.intel.podm.common.utils.Contracts;
import com.velvera.ssm.redfish.response.RedfishResponse;
import com.velvera.ssm.redfish.response.RedfishResponseFactory;
import com.velvera.ssm.redfish.response.UnexpectedRedirectionException;

import jakarta.ws.rs.ProcessingException;
import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.Invocation;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.io.Closeable;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractRedfishHttpClient implements RedfishHttpClient {

    protected static final Logger LOGGER = LoggerFactory.getLogger(AbstractRedfishHttpClient.class);

    /**
     * Shared by all requests. bmcId and bmcPasswd are protected so subclasses can build
     * credentials from them.
     */
    protected Client httpClient;
    protected URI serviceRootUri;
    protected String bmcId;
    protected String bmcPasswd;

    protected AbstractRedfishHttpClient(URI serviceRootUri, String bmcId, String bmcPasswd, Client httpClient) {
        this.httpClient = httpClient;
        this.serviceRootUri = serviceRootUri;
        this.bmcId = bmcId;
        this.bmcPasswd = bmcPasswd;
    }

    @Override
    public String getBmcId() {
        return bmcId;
    }

    @Override
    public String getBmcPasswd() {
        return bmcPasswd;
    }

    @Override
    public URI getServiceRootUri() {
        return serviceRootUri;
    }

    // Follows at most one redirect signalled by an UnexpectedRedirectionException
    private <T> RedfishResponse<T> invokeWithRedirectable(RedfishInvoker<T> invoker, Class<T> responseType, String path) throws RedfishClientException {
        RedfishClientException finalEx = null;
        URI target = serviceRootUri.resolve(path);
        int count = 0;
        while(true) {
            try {
                count++;
                return invoker.invoke(target);
            } catch (RedfishClientException e) {
                finalEx = e;
                if(!isRedirectException(e)) {
                    throw e;
                }
                // The cast cannot fail, because isRedirectException just checked that the root
                // cause has this type.
                final UnexpectedRedirectionException redirectEx = (UnexpectedRedirectionException) Throwables.getRootCause(e);
                LOGGER.debug("Follow the GET redirection from {} to {}", redirectEx.getExpectedUri(), redirectEx.getRedirectUri());
                target = redirectEx.getRedirectUri();
                // Trace: the first attempt runs with count 1, and a redirect sets target and
                // loops. The second attempt runs with count 2, and a second redirect reaches this
                // check and throws, so there are at most two invocations.
                if(count >= 2) {
                    throw finalEx;
                }
            }
        }
    }

    @Override
    public <T> RedfishResponse<T> get(String path, Class<T> responseType) throws RedfishClientException {
        // Passes an empty map, which buildInvocation skips, so no extra headers are added.
        return get(path, responseType, new HashMap<String, String>());
    }

    @Override
    public <T> RedfishResponse<T> get(String path, Class<T> responseType, Map<String, String> headers) throws RedfishClientException {
        // The lambda builds a fresh HttpRequest for each target, so the redirected attempt gets
        // its own request with headers and authorization reapplied.
        return this.<T>invokeWithRedirectable((target) -> {
            HttpRequest httpRequest = new HttpRequest(HttpMethod.GET, target, null);
            HttpResponse httpResponse = call(httpRequest, responseType, MediaType.APPLICATION_JSON_TYPE, headers);
            return RedfishResponseFactory.redfishResponseFromHttpResponse(httpResponse, httpRequest, responseType);
        }, responseType, path);
    }

    @Override
    public RedfishResponse<RedfishResponseBody> get(String path, Map<String, String> headers) throws RedfishClientException {
        // Reads the body as RedfishResponseBodyImpl but exposes it through the RedfishResponseBody
        // interface type.
        return this.<RedfishResponseBody>invokeWithRedirectable((target) -> {
            HttpRequest httpRequest = new HttpRequest(HttpMethod.GET, target, null);
            HttpResponse httpResponse = call(httpRequest, RedfishResponseBodyImpl.class, MediaType.APPLICATION_JSON_TYPE, headers);
            return RedfishResponseFactory.redfishResponseFromHttpResponse(httpResponse, httpRequest);
        }, RedfishResponseBody.class, path);
    }

    /**
     * Looks at the root cause, so a redirect wrapped at any depth in the cause chain still counts.
     */
    private static boolean isRedirectException(RedfishClientException e) {
        return Throwables.getRootCause(e) instanceof UnexpectedRedirectionException;
    }
    @Override
    public RedfishResponse<String> delete(String path) throws RedfishClientException {
        return invokeHttpCall(HttpMethod.DELETE, path, null, MediaType.APPLICATION_JSON_TYPE);
    }

    @Override
    public RedfishResponse<String> patch(String path, Object requestBody) throws RedfishClientException {
        return invokeHttpCall(HttpMethod.PATCH, path, requestBody, MediaType.APPLICATION_JSON_TYPE);
    }

    @Override
    public <R> RedfishResponse<R> patch(String path, Object requestBody, Class<R> responseType) throws RedfishClientException {
        return invokeHttpCall(HttpMethod.PATCH, path, requestBody, MediaType.APPLICATION_JSON_TYPE, responseType);
    }

    @Override
    public RedfishResponse<String> post(String path, Object requestBody) throws RedfishClientException {
        return invokeHttpCall(HttpMethod.POST, path, requestBody, MediaType.APPLICATION_JSON_TYPE);
    }

    @Override
    public RedfishResponse<String> post(String path, Object requestBody, MediaType mediaType) throws RedfishClientException {
        return invokeHttpCall(HttpMethod.POST, path, requestBody, mediaType);
    }

    @Override
    public <R> RedfishResponse<R> post(String path, Object requestBody, MediaType mediaType, Class<R> responseType) throws RedfishClientException {
        return invokeHttpCall(HttpMethod.POST, path, requestBody, mediaType, responseType);
    }

    /**
     * Reads the body as a String. If the first response is a redirection with a Location, the same
     * method and body are sent once to that location, and the second response is returned whatever
     * its status.
     */
    private RedfishResponse<String> invokeHttpCall(HttpMethod method, String path, Object requestBody, MediaType mediaType) throws RedfishClientException {
        Contracts.requiresNonNull(path, "path");
        URI uri = serviceRootUri.resolve(path);
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug(">>>> redfish request uri: {}", uri);
            LOGGER.debug(">>>> method: {}", method);
            LOGGER.debug(">>>> mediaType: {}", mediaType);
        }
        HttpRequest httpRequest = new HttpRequest(method, uri, requestBody);
        HttpResponse httpResponse = call(httpRequest, String.class, mediaType);

        if (httpResponse.getStatusCode().isRedirection() && httpResponse.getLocation().isPresent()) {
            LOGGER.debug("Follow the {} redirection from {} to {}", method ,httpRequest.getRequestUri(), httpResponse.getLocation().get());
            httpRequest = new HttpRequest(method, httpResponse.getLocation().get(), requestBody);
            httpResponse = call(httpRequest, String.class, mediaType);
        }

        return RedfishResponseFactory.redfishResponseFromHttpResponse(httpResponse, httpRequest, String.class);
    }

    /**
     * Same single-redirect flow as the String variant, but reads into responseType and skips the
     * request debug logging.
     */
    private <R> RedfishResponse<R> invokeHttpCall(HttpMethod method, String path, Object requestBody, MediaType mediaType, Class<R> responseType) throws RedfishClientException {
        Contracts.requiresNonNull(path, "path");
        HttpRequest httpRequest = new HttpRequest(method, serviceRootUri.resolve(path), requestBody);
        HttpResponse httpResponse = call(httpRequest, responseType, mediaType);

        if (httpResponse.getStatusCode().isRedirection() && httpResponse.getLocation().isPresent()) {
            LOGGER.debug("Follow the {} redirection from {} to {}", method ,httpRequest.getRequestUri(), httpResponse.getLocation().get());
            httpRequest = new HttpRequest(method, httpResponse.getLocation().get(), requestBody);
            httpResponse = call(httpRequest, responseType, mediaType);
        }

        return RedfishResponseFactory.redfishResponseFromHttpResponse(httpResponse, httpRequest, responseType);
    }


    /**
     * Called from buildInvocation, so it runs again for a redirected request as well.
     */
    protected abstract void setupAuthorizationHeader(Invocation.Builder request) throws RedfishClientException;

    /**
     * mediaType serves both as the accepted response type and as the content type of any body. A
     * null request entity builds a request without a body.
     */
    private Invocation buildInvocation(URI uri, HttpMethod method, Object requestEntity, MediaType mediaType, Map<String, String> headers) throws RedfishClientException {
        Invocation.Builder request = httpClient.target(uri).request(mediaType);
        this.setupAuthorizationHeader(request);

        // Extra headers are added after the authorization header. Null and empty maps are both
        // skipped.
        if(headers != null && !headers.isEmpty()) {
            for(Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
        }

        return requestEntity != null ? request.build(method.name(), Entity.entity(requestEntity, mediaType)) : request.build(method.name());
    }

    private HttpResponse call(HttpRequest httpRequest, Class<?> responseType, MediaType mediaType) throws RedfishClientException {
        return call(httpRequest, responseType, mediaType, null);
    }
    /**
     * Runs the invocation and hands the raw response to handleCleanup with the service root string
     * before the entity is read. A ProcessingException is mapped with the response, which is still
     * null if invoke itself failed.
     */
    private HttpResponse call(HttpRequest httpRequest, Class<?> responseType, MediaType mediaType, Map<String, String> headers) throws RedfishClientException {
        Response response = null;
        URI requestPath = httpRequest.getRequestUri();
        try {
            response = buildInvocation(requestPath, httpRequest.getHttpMethod(), httpRequest.getRequestBody().orElse(null), mediaType, headers)
                    .invoke();
            handleCleanup(response, serviceRootUri.toString());

            return toHttpResponse(responseType, response);
        } catch (ProcessingException e) {
            throw RedfishClientExceptionMapper.map(e, httpRequest, response);
        } finally {
            // For a Closeable response type, such as a stream, the caller must close the response.
            // Otherwise it is closed here even when reading threw.
            boolean closeByClient = Closeable.class.isAssignableFrom(responseType);

            if (!closeByClient && response != null) {
                response.close();
            }
        }
    }

    protected abstract void handleCleanup(Response response, String uri);

    /**
     * Picks how to read the body. A success with a body reads into the requested class, an error
     * with a body reads into RedfishErrorResponseImpl, and no body gives null. For example, 404
     * with JSON gives an error object, and 204 gives null.
     */
    private static Object readEntity(Class<?> responseEntityClass, Response response) {
        int status = response.getStatus();
        boolean isError = !HttpStatusCode.httpStatusCode(status).isSuccessful();

        if (!response.hasEntity()) {
            return handleEmptyResponse(response, isError);
        }
        return isError ? readErrorResponse(response) : response.readEntity(responseEntityClass);
    }

    /**
     * Only error responses are closed here. Empty success responses are left to the finally block
     * in call.
     */
    private static Object handleEmptyResponse(Response response, boolean isError) {
        if (isError) {
            response.close();
        }
        return null;
    }

    private static RedfishErrorResponseImpl readErrorResponse(Response response) {
        // Note: error response is being closed here
        try {
            return response.readEntity(RedfishErrorResponseImpl.class);
        } finally {
            response.close();
        }
    }

    /**
     * The status, Location and headers are read from the response after the entity, so this relies
     * on those still being readable when readErrorResponse has closed it.
     */
    private static HttpResponse toHttpResponse(Class<?> responseEntityClass, Response response) {
        final Object responseEntity = readEntity(responseEntityClass, response);
        return new HttpResponse(response.getStatus(), responseEntity, response.getLocation(), response.getHeaders());
    }

    /**
     * Lets each GET variant describe one attempt against a given URI so invokeWithRedirectable can
     * rerun it on the redirect target.
     */
    private static interface RedfishInvoker<T> {
        public RedfishResponse<T> invoke(URI uri) throws RedfishClientException;
    }
}
