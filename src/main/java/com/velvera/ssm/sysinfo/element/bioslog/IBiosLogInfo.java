package com.velvera.ssm.sysinfo.element.bioslog;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Information of the BIOS event log.
 */
public interface IBiosLogInfo extends IElementInfo {
}
