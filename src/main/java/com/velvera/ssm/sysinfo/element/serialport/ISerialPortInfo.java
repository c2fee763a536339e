package com.velvera.ssm.sysinfo.element.serialport;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Information of serial ports.
 */
public interface ISerialPortInfo extends IElementInfo {
}
