package com.velvera.ssm.sysinfo.element.logicaldisk;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Information of logical disks.
 */
public interface ILogicalDiskInfo extends IElementInfo {
}
