package com.velvera.ssm.sysinfo.element.networkadapter;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Information of network adapters.
 */
public interface INetworkAdapterInfo extends IElementInfo {
}
