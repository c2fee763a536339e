package com.velvera.ssm.sysinfo.element.desktopmonitor;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Information of desktop monitors.
 */
public interface IDesktopMonitorInfo extends IElementInfo {
}
