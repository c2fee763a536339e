/*
 * Supplies a controller of the requested class, configured for the given BMC.
 */
package com.velvera.ssm.redfish;

import com.velvera.ssm.bmc.BmcInterfaceConfig;

public interface ResourceControllerProvider
{

    <T extends AbstractResourceController<?>> T provide(Class<T> type, BmcInterfaceConfig config);

}
