package com.velvera.ssm.sysinfo.element.computersystem;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Information of the computer system.
 */
public interface IComputerSystemInfo extends IElementInfo {
}
