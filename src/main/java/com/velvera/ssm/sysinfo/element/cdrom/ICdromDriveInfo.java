package com.velvera.ssm.sysinfo.element.cdrom;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Information of CD-ROM drives.
 */
public interface ICdromDriveInfo extends IElementInfo {
}
