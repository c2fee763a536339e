package com.velvera.ssm.bmc.network;

/**
 * The body that changes the LLDP setting of the BMC.
 */
public class UpdateLldpSettingParameter {
}
