package com.velvera.ssm.redfish.manager;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The BMC's memory predictive failure analysis setting. Callers pass it on as read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MemoryPFAResource {
}
