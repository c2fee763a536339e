package com.velvera.ssm.sysinfo.element.oemstring;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Information of OEM strings.
 */
public interface IOemStringInfo extends IElementInfo {
}
