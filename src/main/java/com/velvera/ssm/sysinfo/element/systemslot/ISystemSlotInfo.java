package com.velvera.ssm.sysinfo.element.systemslot;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Information of system slots.
 */
public interface ISystemSlotInfo extends IElementInfo {
}
