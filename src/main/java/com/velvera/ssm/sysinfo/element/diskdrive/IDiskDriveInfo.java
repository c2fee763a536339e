package com.velvera.ssm.sysinfo.element.diskdrive;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Information of disk drives.
 */
public interface IDiskDriveInfo extends IElementInfo {
}
