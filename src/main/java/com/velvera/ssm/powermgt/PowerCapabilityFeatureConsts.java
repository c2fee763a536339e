/*
 * Single-bit flags for a power capability bitmask: a read bit and a write bit per domain, plus two
 * host features. Callers combine flags with | and test them with &.
 */
package com.velvera.ssm.powermgt;

/**
 * Power capability feature bits
 */
public final class PowerCapabilityFeatureConsts {
    public static final Integer NM_DOMAIN_AC_TOTAL_PLATFORM_READ_BIT        = 0x01;
    public static final Integer NM_DOMAIN_AC_TOTAL_PLATFORM_WRITE_BIT       = 0x02;
    public static final Integer NM_DOMAIN_CPU_SUBSYSTEM_READ_BIT        = 0x04;
    public static final Integer NM_DOMAIN_CPU_SUBSYSTEM_WRITE_BIT       = 0x08;
    public static final Integer NM_DOMAIN_MEMORY_SUBSYSTEM_READ_BIT     = 0x10;
    public static final Integer NM_DOMAIN_MEMORY_SUBSYSTEM_WRITE_BIT    = 0x20;
    public static final Integer SMART_POWER_SUPPORTED_BIT                = 0x40;

    public static final Integer HPC_N_POWER_MODE_SUPPORTED_BIT                = 0x80;

    public static final Integer GPU_READ_BIT = 0x100;
    public static final Integer GPU_WRITE_BIT = 0x200;

    /**
     * Equals 0xC0. For example, a capability of 0x41 masked with it gives 0x40, so at least one of
     * the two bits is set.
     */
    public static final Integer NON_NM_HOST_MASK = SMART_POWER_SUPPORTED_BIT|HPC_N_POWER_MODE_SUPPORTED_BIT;
    private PowerCapabilityFeatureConsts(){
    }
}
