/*
 * Contract for Redfish access by URI. GETs return a typed resource or a raw
 * ExternalServiceResource. PATCH and POST either drop the response or wrap it in a RedfishResponse
 * of the requested type, and the POST forms without a response type return a URI. Every method
 * reports failure with WebClientRequestException. RedfishCachedClient implements it by delegating
 * to another instance.
 */
package com.velvera.ssm.redfish.client;

import com.intel.podm.client.WebClientRequestException;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.velvera.ssm.redfish.response.RedfishResponse;

import jakarta.ws.rs.core.MediaType;

import java.net.URI;
import java.util.Map;

public interface RedfishClient {
    /**
     * The only GET without a response type; it returns the generic ExternalServiceResource.
     */
    ExternalServiceResource doGet(URI uri, Map<String, String> headers) throws WebClientRequestException;
    <T> T doGet(URI uri, Class<T> responseType) throws WebClientRequestException;
    <T> T doGet(URI uri, Class<T> responseType, Map<String, String> headers) throws WebClientRequestException;

    <T> void doPatch(URI requestUri, T obj) throws WebClientRequestException;
    <T, R> RedfishResponse<R> doPatch(URI requestUri, T obj, Class<R> responseType) throws WebClientRequestException;

    <T> URI doPost(URI requestUri) throws WebClientRequestException;
    <T> URI doPost(URI requestUri, T obj) throws WebClientRequestException;
    <T> URI doPost(URI requestUri, T obj, MediaType mediaType) throws WebClientRequestException;
    <T, R> RedfishResponse<R> doPost(URI requestUri, T obj, MediaType mediaType, Class<R> responseType) throws WebClientRequestException;

    <T> void doDelete(URI requestUri) throws WebClientRequestException;
}
