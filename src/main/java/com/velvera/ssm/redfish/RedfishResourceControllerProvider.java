/*
 * Default controller provider. Each call creates a new controller by reflection and configures it
 * from the BMC config: the root service from IP and port, the credentials, and the auth mode.
 * Controllers that implement ResourceControllerProxyAware also receive this provider and the
 * config, so they can obtain further controllers themselves. One shared instance is exposed
 * through get().
 */
package com.velvera.ssm.redfish;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.redfish.utils.RedfishURIUtil;

import java.lang.reflect.InvocationTargetException;

public class RedfishResourceControllerProvider implements ResourceControllerProvider
{
    private static final RedfishResourceControllerProvider instance = new RedfishResourceControllerProvider();

    public static RedfishResourceControllerProvider get()
    {
        return instance;
    }

    @Override
    public <T extends AbstractResourceController<?>> T provide(Class<T> type, BmcInterfaceConfig config)
    {
        try
        {
            // The controller class needs a no-argument constructor that can be invoked from here.
            // Otherwise a reflection exception is raised and wrapped below.
            T ctrlInst = type.getDeclaredConstructor().newInstance();
            // The cacheable flag stays false here; RedfishCacheableControllerProvider is where it
            // gets turned on.
            ctrlInst.setRootService(RedfishURIUtil.getRootService(config.getIp(), config.getPort()))
                    .setUsername(config.getId())
                    .setPassword(config.getPasswd())
                    .setAuthMode(config.getAuthMode());

            if (ctrlInst instanceof ResourceControllerProxyAware)
            {
                ((ResourceControllerProxyAware) ctrlInst).setResourceControllerProvider(this);
                ((ResourceControllerProxyAware) ctrlInst).setBmcConfig(config);
            }

            return ctrlInst;
        }
        catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException
                | NoSuchMethodException | SecurityException e)
        {
            // Every reflection failure is rethrown as an unchecked UnhandledException, which is
            // why provide declares no checked exception.
            throw new UnhandledException(e);
        }
    }

}
