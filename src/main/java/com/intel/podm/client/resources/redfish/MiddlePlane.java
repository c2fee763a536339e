package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The MiddlePlane object of a CMM; callers only pass it on.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MiddlePlane {
}
