/*
 * Lets resources follow their links and lets callers create, change and delete resources relative
 * to one base URI; any failing call may throw WebClientRequestException or its connection
 * subclass.
 */
package com.intel.podm.client;

import com.intel.podm.client.resources.ExternalServiceResource;

import java.net.URI;
import java.util.Map;
import java.util.Optional;

/**
 * Client of a Redfish service, as seen by the resources it reads: they follow their links with
 * it.
 */
public interface WebClient {
    URI getBaseUri();

    /**
     * Reads the resource at uri as the class its "@odata.type" names.
     */
    ExternalServiceResource get(URI uri, Map<String, String> headers) throws WebClientRequestException;

    /**
     * @return the Location of the created resource, or null
     */
    <T> URI post(URI requestUri, T obj) throws WebClientRequestException;

    <T> void postNotMonitored(String requestUri, T obj) throws WebClientRequestException;

    <T> Optional<ExternalServiceResource> patch(URI requestUri, T obj) throws WebClientRequestException;

    void delete(URI requestUri) throws WebClientRequestException;
}
