package com.velvera.ssm.bmc.network;

/**
 * The body that changes the SSDP setting of the BMC.
 */
public class UpdateSsdpSettingParameter {
}
