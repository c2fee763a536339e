package com.velvera.ssm.sysinfo.element.floppydrive;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Information of floppy drives.
 */
public interface IFloppyDriveInfo extends IElementInfo {
}
