/*
 * Wraps another provider and keeps one controller per requested controller class. Each newly
 * created controller is marked cacheable, and later requests for the same class get the stored
 * instance back.
 */
package com.velvera.ssm.redfish;

import com.intel.podm.common.utils.Casts;
import com.velvera.ssm.bmc.BmcInterfaceConfig;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishCacheableControllerProvider implements ResourceControllerProvider
{
    private static final Logger LOGGER = LoggerFactory.getLogger(RedfishCacheableControllerProvider.class);

    /**
     * Keyed by class only, not by config. Once a class is stored, later calls return that instance
     * even when a different BMC config, for example another IP, is passed.
     */
    private final Map<Class<? extends AbstractResourceController<?>>, AbstractResourceController<?>> resourceControllers = new HashMap<>();
    private final ResourceControllerProvider provider;

    public RedfishCacheableControllerProvider(ResourceControllerProvider provider)
    {
        this.provider = provider;
    }

    @SuppressWarnings({ "unchecked", "java:S104", "java:S1670"})
    @Override
    public <T extends AbstractResourceController<?>> T provide(Class<T> type, BmcInterfaceConfig config)
    {
        AbstractResourceController<?> controller = resourceControllers.get(type);
        if (controller != null)
        {
            LOGGER.trace("Use an existing instance of {} of {}.", type.getSimpleName(), config.getIp());
            // The trace names the IP from the current config, which may differ from the config the
            // stored instance was built with.
            return Casts.tryCast(controller, type);
        }
        else
        {
            T newController = provider.provide(type, config);
            // The new controller is marked cacheable before it is stored, so every instance this
            // provider hands out is cacheable.
            newController.setCacheable(true);
            // putIfAbsent keeps an entry that is already present, yet the new controller is
            // returned either way.
            resourceControllers.putIfAbsent(type, newController);
            return newController;
        }
    }
}
