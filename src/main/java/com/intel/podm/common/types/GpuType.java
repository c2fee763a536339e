package com.intel.podm.common.types;

/**
 * Supported GPU types.
 */
public enum GpuType {

    /**
     * Plain constants with no display strings, so name() is the only text form.
     */
    PCIE,
    FPGA,
    OAM,
    SXM,
    ON_DIE
}
