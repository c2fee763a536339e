package com.velvera.ssm.sysinfo.element.syscfgopt;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Information of system configuration options.
 */
public interface ISysCfgOptionInfo extends IElementInfo {
}
