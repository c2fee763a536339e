package com.velvera.ssm.gpu.common;

/**
 * V1 is NvidiaConsts.DEFAULT_INTR_INFO_VERSION; BOUNDARY_INTR_INFO_VERSION (575) separates V1 from
 * V2.
 */
public enum IntrInfoVersion {
    /**
     * Before R575 version
     */
    V1,
    /**
     * From R575 version
     */
    V2
}
