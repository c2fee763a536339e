/*
 * getUri answers without a request, while get produces the resource and may throw
 * WebClientRequestException when a read fails.
 */
package com.intel.podm.client.reader;

import com.intel.podm.client.WebClientRequestException;
import com.intel.podm.client.resources.ExternalServiceResource;

import java.net.URI;

/**
 * A linked resource, read when get is called.
 */
public interface ResourceSupplier<T extends ExternalServiceResource> {
    T get() throws WebClientRequestException;

    URI getUri();
}
