package com.velvera.ssm.sysinfo.element.powersupply;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Information of system power supplies.
 */
public interface ISysPowerSupplyInfo extends IElementInfo {
}
