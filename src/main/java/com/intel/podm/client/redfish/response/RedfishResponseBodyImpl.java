package com.intel.podm.client.redfish.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A response body read by its "@odata.type". The Jackson module of
 * {@link com.intel.podm.client.SerializersProvider} picks the subclass whose
 * {@link com.intel.podm.client.OdataTypes} matches; an unknown type gives a plain
 * {@link com.intel.podm.client.resources.ExternalServiceResourceImpl}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RedfishResponseBodyImpl implements RedfishResponseBody {
}
