package com.velvera.ssm.ipmi.powermgt.system;

/**
 * Holds constants only; the private constructor prevents instantiation.
 */
public final class NmDomainConst {

    private NmDomainConst() {
    }

    /**
     * Node Manager domain ID for the AC total platform power.
     */
    public static final int AC_TOTAL_PLATFORM_POWER = 0;
}
