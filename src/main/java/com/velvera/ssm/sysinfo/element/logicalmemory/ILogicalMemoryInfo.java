package com.velvera.ssm.sysinfo.element.logicalmemory;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Information of logical memory usage.
 */
public interface ILogicalMemoryInfo extends IElementInfo {
}
