package com.velvera.ssm.sysinfo.element.share;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Information of shares.
 */
public interface IShareInfo extends IElementInfo {
}
