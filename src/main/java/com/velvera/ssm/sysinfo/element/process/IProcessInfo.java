package com.velvera.ssm.sysinfo.element.process;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Information of processes.
 */
public interface IProcessInfo extends IElementInfo {
}
