package com.velvera.ssm.redfish.vm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The body a BMC answers to VirtualMedia.EjectMedia; callers only check that the request
 * succeeded.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UnmountIsoRecourse {
}
