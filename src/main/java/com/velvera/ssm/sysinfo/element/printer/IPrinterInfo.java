package com.velvera.ssm.sysinfo.element.printer;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Information of printers.
 */
public interface IPrinterInfo extends IElementInfo {
}
