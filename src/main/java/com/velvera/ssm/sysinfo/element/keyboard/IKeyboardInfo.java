package com.velvera.ssm.sysinfo.element.keyboard;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Information of keyboards.
 */
public interface IKeyboardInfo extends IElementInfo {
}
