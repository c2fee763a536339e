/*
 * Holds a log message shared by the CPU power commands; the [{}] placeholder is filled with the
 * BMC IP when logged.
 */
package com.velvera.ssm.redfish.powermgt.cpu;

public final class CpuConst {
    private CpuConst() {
    }

    public static final String FAILED_TO_GET_CPU_POWER_LIMITS = "[{}] " +
        "Failed to retrieve power limit resource for the CPU domain.";
}
