package com.velvera.ssm.sysinfo.element.parallelport;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Information of parallel ports.
 */
public interface IParallelPortInfo extends IElementInfo {
}
