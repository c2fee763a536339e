package com.velvera.ssm.sysinfo.element.computersummary;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Information of the computer summary.
 */
public interface IComputerSummaryInfo extends IElementInfo {
}
