package com.velvera.ssm.bmc.oem;

/**
 * The Interface RedfishScreenCaptureAware. Used to indicate this command can be performed using Redfish.
 */
public interface RedfishScreenCaptureAware {

}
