package com.intel.podm.client.redfish.response;

/**
 * A response body that is a resource.
 */
public interface RedfishEntityResponseBody extends RedfishResponseBody {
}
