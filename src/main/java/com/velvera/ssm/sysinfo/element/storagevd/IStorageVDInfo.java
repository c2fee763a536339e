package com.velvera.ssm.sysinfo.element.storagevd;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Information of RAID virtual drives.
 */
public interface IStorageVDInfo extends IElementInfo {
}
