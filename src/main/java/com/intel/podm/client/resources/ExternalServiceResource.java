/*
 * Contract for deserialized resources. The two setters supply what the JSON does not carry, the
 * read location and the client, and links cannot be followed until setWebClient has been called.
 * NO_HEADER is the shared empty map for requests without extra headers.
 */
package com.intel.podm.client.resources;

import com.intel.podm.client.WebClient;
import com.intel.podm.client.redfish.response.RedfishEntityResponseBody;

import java.net.URI;
import java.util.Map;

import static java.util.Collections.emptyMap;

/**
 * A resource read from a Redfish service, which knows where it was read from and through which
 * client, so that it can follow its links.
 */
public interface ExternalServiceResource extends RedfishEntityResponseBody {
    /**
     * No extra request headers.
     */
    Map<String, String> NO_HEADER = emptyMap();

    URI getUri();

    void setUri(URI uri);

    void setWebClient(WebClient webClient);
}
