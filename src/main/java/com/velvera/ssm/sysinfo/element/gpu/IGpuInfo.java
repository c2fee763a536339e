package com.velvera.ssm.sysinfo.element.gpu;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Information of GPUs; the columns are listed by GpuEnum.
 */
public interface IGpuInfo extends IElementInfo {
}
