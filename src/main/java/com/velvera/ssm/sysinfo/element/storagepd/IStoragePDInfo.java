package com.velvera.ssm.sysinfo.element.storagepd;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Information of RAID physical drives.
 */
public interface IStoragePDInfo extends IElementInfo {
}
