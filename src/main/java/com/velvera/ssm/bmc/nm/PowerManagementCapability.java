/*
 * Immutable flags telling whether system, CPU and memory power can each be read or written.
 */
package com.velvera.ssm.bmc.nm;

public record PowerManagementCapability(
        boolean systemPowerRead,
        boolean systemPowerWrite,
        boolean cpuPowerRead,
        boolean cpuPowerWrite,
        boolean memoryPowerRead,
        boolean memoryPowerWrite
) { }
