package com.velvera.ssm.sysinfo.element.systemenclosure;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Information of the chassis.
 */
public interface ISystemEnclosureInfo extends IElementInfo {
}
