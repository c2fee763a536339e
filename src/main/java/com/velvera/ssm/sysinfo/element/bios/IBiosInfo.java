package com.velvera.ssm.sysinfo.element.bios;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Information of the BIOS.
 */
public interface IBiosInfo extends IElementInfo {
}
