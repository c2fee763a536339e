/*
 * Thin wrapper over RedfishClient that offers GET, PATCH, POST and DELETE variants. Each method
 * passes its arguments straight through and converts the client's WebClientRequestException into
 * the project's ResourceRequestException using ResourceRequestExceptionMapper. Controllers
 * therefore handle only one exception hierarchy. The wrapped client is its only state.
 */
package com.velvera.ssm.redfish;

import com.intel.podm.client.WebClientRequestException;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.velvera.ssm.redfish.client.RedfishClient;
import com.velvera.ssm.redfish.client.ResourceRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.response.RedfishResponse;

import jakarta.ws.rs.core.MediaType;

import java.net.URI;
import java.util.Map;

public class RedfishResourceClient
{

    /**
     * Set once in the constructor. Timeout, retry, cache and auth behaviour all come from how this
     * client was built.
     */
    private RedfishClient redfishClient;

    public RedfishResourceClient(RedfishClient redfishClient)
    {
        this.redfishClient = redfishClient;
    }

    /**
     * Untyped GET that returns the generic resource and sends no extra headers.
     */
    public ExternalServiceResource doGet(URI uri) throws ResourceRequestException
    {
        try
        {
            return redfishClient.doGet(uri, ExternalServiceResource.NO_HEADER);
        }
        catch (WebClientRequestException e)
        {
            throw ResourceRequestExceptionMapper.map(e);
        }
    }

    /**
     * Deserializes the body into the requested type.
     */
    public <T> T doGet(URI uri, Class<T> responseType) throws ResourceRequestException
    {
        try
        {
            return redfishClient.doGet(uri, responseType);
        }
        catch (WebClientRequestException e)
        {
            throw ResourceRequestExceptionMapper.map(e);
        }
    }

    /**
     * Adds the given headers to this single request.
     */
    public <T> T doGet(URI uri, Class<T> responseType, Map<String, String> headers) throws ResourceRequestException
    {
        try
        {
            return redfishClient.doGet(uri, responseType, headers);
        }
        catch (WebClientRequestException e)
        {
            throw ResourceRequestExceptionMapper.map(e);
        }
    }

    /**
     * PATCH that returns the response wrapper with its body typed as R.
     */
    public <T, R> RedfishResponse<R> doPatch(URI requestUri, T obj, Class<R> responseType)
            throws ResourceRequestException
    {
        try
        {
            return redfishClient.doPatch(requestUri, obj, responseType);
        }
        catch (WebClientRequestException e)
        {
            throw ResourceRequestExceptionMapper.map(e);
        }
    }

    /**
     * PATCH that discards the response body.
     */
    public <T> void doPatch(URI requestUri, T obj) throws ResourceRequestException
    {
        try
        {
            redfishClient.doPatch(requestUri, obj);
        }
        catch (WebClientRequestException e)
        {
            throw ResourceRequestExceptionMapper.map(e);
        }

    }

    /**
     * POST without a body. It returns whatever URI the underlying client yields for the request.
     */
    public <T> URI doPost(URI requestUri) throws ResourceRequestException
    {
        try
        {
            return redfishClient.doPost(requestUri);
        }
        catch (WebClientRequestException e)
        {
            throw ResourceRequestExceptionMapper.map(e);
        }
    }

    /**
     * POST with a body and the client's default media type.
     */
    public <T> URI doPost(URI requestUri, T obj) throws ResourceRequestException
    {
        try
        {
            return redfishClient.doPost(requestUri, obj);
        }
        catch (WebClientRequestException e)
        {
            throw ResourceRequestExceptionMapper.map(e);
        }
    }

    /**
     * Lets the caller choose the content type of the request body.
     */
    public <T> URI doPost(URI requestUri, T obj, MediaType mediaType) throws ResourceRequestException
    {
        try
        {
            return redfishClient.doPost(requestUri, obj, mediaType);
        }
        catch (WebClientRequestException e)
        {
            throw ResourceRequestExceptionMapper.map(e);
        }
    }

    /**
     * Returns the full typed response instead of just a URI.
     */
    public <T, R> RedfishResponse<R> doPost(URI requestUri, T obj, MediaType mediaType, Class<R> responseType)
            throws ResourceRequestException
    {
        try
        {
            return redfishClient.doPost(requestUri, obj, mediaType, responseType);
        }
        catch (WebClientRequestException e)
        {
            throw ResourceRequestExceptionMapper.map(e);
        }
    }

    /**
     * No response data is returned. Success is signalled only by the absence of an exception.
     */
    public <T> void doDelete(URI requestUri) throws ResourceRequestException
    {
        try
        {
            redfishClient.doDelete(requestUri);
        }
        catch (WebClientRequestException e)
        {
            throw ResourceRequestExceptionMapper.map(e);
        }
    }
}
