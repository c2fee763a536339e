package com.velvera.ssm.sysinfo.element.powersupply;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Information of power supply FRUs.
 */
public interface IPsuFruInfo extends IElementInfo {
}
