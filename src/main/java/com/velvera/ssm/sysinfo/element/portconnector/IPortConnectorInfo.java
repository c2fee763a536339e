package com.velvera.ssm.sysinfo.element.portconnector;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Information of port connectors.
 */
public interface IPortConnectorInfo extends IElementInfo {
}
