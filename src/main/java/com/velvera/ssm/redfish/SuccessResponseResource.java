package com.velvera.ssm.redfish;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The body a BMC answers to an action that it carries out at once; callers only check that the
 * request succeeded.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SuccessResponseResource {
}
