package com.velvera.ssm.sysinfo.element.gpu.nvswitch;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Declares no members of its own; the comments list the fields in display order.
 */
public interface IGpuNvSwitchInfo extends IElementInfo {
    // Name
    // Model
    // Firmware Version
    // Vendor
    // Chassis Type
    // UUID
    // Sku
    // Component Info
    // State
    // Health
    // Health Rollup
}
