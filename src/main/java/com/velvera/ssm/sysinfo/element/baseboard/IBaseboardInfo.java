package com.velvera.ssm.sysinfo.element.baseboard;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Information of the baseboard.
 */
public interface IBaseboardInfo extends IElementInfo {
}
