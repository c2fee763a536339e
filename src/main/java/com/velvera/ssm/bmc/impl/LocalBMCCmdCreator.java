/*
 * Finds, through ServiceLoader, the first implementation of a command interface whose canExecute
 * passes, and caches its class per interface. The three-argument createCommand returns null when
 * no candidate passes; the two-argument form turns that into an UnhandledException. resetCache
 * swaps in an empty cache.
 */
package com.velvera.ssm.bmc.impl;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.ipmi.util.LoggerUtil;

import java.util.ServiceLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class LocalBMCCmdCreator extends AbstractBMCmdCreator {
    private static final Logger LOGGER = LoggerFactory.getLogger(LocalBMCCmdCreator.class);
    private static LocalBMCCmdCreator instance = new LocalBMCCmdCreator();

    /**
     * Keyed by interface class only, with no ip or protocol, so one choice serves every config.
     * Soft values may be cleared under memory pressure, which forces a new search.
     */
    private Cache<Class<? extends BMCCommand>, Class<? extends BMCCommand>> commandCache = initCommandCache();

    private LocalBMCCmdCreator() {
    }

    public static LocalBMCCmdCreator get() {
        return instance;
    }

    private static Cache<Class<? extends BMCCommand>, Class<? extends BMCCommand>> initCommandCache() {
        return CacheBuilder.newBuilder().softValues().build();
    }

    void resetCache() {
        commandCache = initCommandCache();
    }

    /**
     * Lets code in the same package replace or inspect the cache.
     */
    void setCommandCache(
            Cache<Class<? extends BMCCommand>, Class<? extends BMCCommand>> commandCache) {
        this.commandCache = commandCache;
    }

    Cache<Class<? extends BMCCommand>, Class<? extends BMCCommand>> getCommandCache() {
        return commandCache;
    }

    @Override
    public <T extends BMCCommand> T createCommand(BmcInterfaceConfig bmcConfig, Class<T> cmdClass) {
        ErrorCollector errCol = new ErrorCollector();
        T bmcCmd = createCommand(bmcConfig, cmdClass, errCol);
        if (bmcCmd != null) {
            return bmcCmd;
        }
        // Built by arrangeErrorCollector from the collected probe failures, or naming the
        // interface when none were collected.
        throw arrangeErrorCollector(bmcConfig, cmdClass, errCol);
    }

    @Override
    public <T extends BMCCommand> T createCommand(BmcInterfaceConfig bmcConfig, Class<T> cmdClass,
            ErrorCollector errorCollector) {
        // On a hit, a new instance of the cached class is built and canExecute is not called
        // again.
        Class<? extends BMCCommand> command = commandCache.getIfPresent(cmdClass);
        if (command != null) {
            return createCmdInstance(bmcConfig, command, cmdClass);
        }
        Iterable<T> bmcCmdLoader = ServiceLoader.load(cmdClass);
        for (T bmCmd : bmcCmdLoader) {
            bmCmd.setBMCInterfaceConfig(bmcConfig);
            boolean canExcute = bmCmd.canExecute(errorCollector);
            if (canExcute) {
                // Logs at debug whatever exceptions the collector holds by now, such as those from
                // candidates probed earlier, even though a command was found.
                errorCollector.getExceptions().forEach(e -> {
                    LOGGER.debug("{} Failed to execute cmd due to:", LoggerUtil.getLogPrefix(bmcConfig), e);
                });

                commandCache.put(cmdClass, bmCmd.getClass());
                return bmCmd;
            }
        }
        // Reached when the loader yields nothing or every candidate refuses; nothing is cached, so
        // the next call searches again.
        return null;
    }
}
