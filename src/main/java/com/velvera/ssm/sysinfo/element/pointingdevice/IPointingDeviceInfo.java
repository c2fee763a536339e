package com.velvera.ssm.sysinfo.element.pointingdevice;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Information of pointing devices.
 */
public interface IPointingDeviceInfo extends IElementInfo {
}
