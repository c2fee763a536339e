package com.velvera.ssm.redfish.manager;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The BMC's memory health comprehension setting. Callers pass it on as read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MemoryHealthCompResource {
}
