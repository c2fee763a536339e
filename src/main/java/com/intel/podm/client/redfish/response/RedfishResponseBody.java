package com.intel.podm.client.redfish.response;

/**
 * The body of a Redfish response.
 */
public interface RedfishResponseBody {
}
