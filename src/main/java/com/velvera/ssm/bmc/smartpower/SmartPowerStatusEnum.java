/*
 * Three SmartPower modes: off, on, and HPC N power mode.
 */
package com.velvera.ssm.bmc.smartpower;

/**
 * Supported SmartPower status
 * 
 *
 */
public enum SmartPowerStatusEnum {
    SMART_POWER_MODE_OFF,
    SMART_POWER_MODE_ON,
    HPC_N_POWER_MODE_ON
}
