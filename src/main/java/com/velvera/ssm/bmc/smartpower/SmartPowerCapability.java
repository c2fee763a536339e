package com.velvera.ssm.bmc.smartpower;

/**
 * (Smart Power) Supported capability in local BMC.
 *
 */
public record SmartPowerCapability(boolean isSupportSmartPower, boolean isSupportHpcNPowerMode) {
}
