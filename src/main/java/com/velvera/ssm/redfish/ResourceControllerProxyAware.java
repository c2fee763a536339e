/*
 * Lets a controller receive the provider and BMC config that created it, so it can obtain further
 * controllers.
 */
package com.velvera.ssm.redfish;

import com.velvera.ssm.bmc.BmcInterfaceConfig;

public interface ResourceControllerProxyAware
{
    void setResourceControllerProvider(ResourceControllerProvider provider);

    void setBmcConfig(BmcInterfaceConfig config);
}
