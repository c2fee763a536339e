package com.velvera.ssm.sysinfo.element.useraccount;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Information of user accounts.
 */
public interface IUserAccountInfo extends IElementInfo {
}
