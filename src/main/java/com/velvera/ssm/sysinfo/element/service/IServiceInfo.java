package com.velvera.ssm.sysinfo.element.service;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Information of services.
 */
public interface IServiceInfo extends IElementInfo {
}
