package com.velvera.ssm.sysinfo.element.operatingsystem;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Information of the operating system.
 */
public interface IOperatingSystemInfo extends IElementInfo {
}
