package com.velvera.ssm.sysinfo.element.ipmi;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Information of the IPMI BMC.
 */
public interface IIPMIInfo extends IElementInfo {
}
