/*
 * Picks the command implementation of a requested interface for a remote BMC and remembers the
 * choice in two caches that expire after write. createCommand looks up a key of ip, interface name
 * and protocol in commandCache. On a hit it instantiates the cached class directly; on a miss
 * detectValidCmd loads candidates and reuses check types already proven for that ip and protocol,
 * or else probes candidates with canExecute. The two-argument createCommand turns a failed search
 * into an exception, while the three-argument one returns null.
 */
package com.velvera.ssm.bmc.impl;

import com.google.common.base.Preconditions;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.ipmi.util.LoggerUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class RemoteBmcCommandCreator extends AbstractBMCmdCreator {
    private static final Logger LOGGER = LoggerFactory.getLogger(RemoteBmcCommandCreator.class);
    private static final String MSG_INVALID_IP = "Ip can't be null";
    private static final int DEFAULT_EXPRED_TIME = 5;
    private static final TimeUnit DEFAULT_EXPRED_TIME_UNIT = TimeUnit.MINUTES;
    /**
     * These are read only when a cache is built, so the setters change nothing until reloadCache
     * or resetCache runs.
     */
    private static int expiredTime = DEFAULT_EXPRED_TIME;
    private static TimeUnit expiredTimeUnit = DEFAULT_EXPRED_TIME_UNIT;
    private static RemoteBmcCommandCreator instance = new RemoteBmcCommandCreator();
    private ClassesProvider classesProvider = new ClassesProvider();

    private Cache<String, Class<? extends BMCCommand>> commandCache = initCommandCache();
    /**
     * Maps ip plus protocol to the check types whose commands passed canExecute on that BMC, so a
     * search for another interface there can accept a command without probing it.
     */
    private Cache<String, Set<String>> checkTypeCache = initCheckTypeCache();

    private RemoteBmcCommandCreator() {
    }

    public static RemoteBmcCommandCreator get() {
        return instance;
    }

    /**
     * Returns the cached set itself when one is present, so adding to it changes the entry. On a
     * miss, the fresh empty set is stored only if a probe later succeeds.
     */
    private Set<String> getCheckTypeCaches(String ipNprot) {
        Set<String> validCheckTypes = checkTypeCache.getIfPresent(ipNprot);
        if (validCheckTypes == null) {
            validCheckTypes = new HashSet<>();
        }
        return validCheckTypes;
    }

    private <T extends BMCCommand> T detectValidCmd(String cmdKey, BmcInterfaceConfig bmcConfig,
            Class<T> cmdClass, ErrorCollector errorCollector) {
        LOGGER.trace("{}Check cmd {}", LoggerUtil.getLogPrefix(bmcConfig),
                cmdClass.getName());
        // The key leaves out the interface name, so check types found for one interface are shared
        // by every interface on the same ip and protocol.
        String checkTypeKey = StringUtil.apendStrings(bmcConfig.getIp(), bmcConfig.getProtocol());
        Set<String> validCheckTypes = getCheckTypeCaches(checkTypeKey);
        Iterable<T> bmcCmdLoader = classesProvider.loadClasses(cmdClass);
        List<T> invalidCheckTypeCmds = new ArrayList<>();
        // First pass: a command whose check type already passed for this BMC is accepted without
        // calling canExecute, when it is the only one of that type; variants of one check type
        // (such as the Redfish sensor commands) are told apart by canExecute below.
        List<T> validCheckTypeCmds = new ArrayList<>();
        for (T bmCmd : bmcCmdLoader) {
            if (validCheckTypes.contains(bmCmd.getCmdCheckType())) {
                validCheckTypeCmds.add(bmCmd);
            }
            // This runs for every loaded command, so the second pass probes all candidates,
            // including those matched above.
            invalidCheckTypeCmds.add(bmCmd);
        }
        // With no match, or with two or more candidates of known check types, control falls
        // through to probing. For example, two sensor variants sharing a proven check type both
        // match, and canExecute decides between them.
        if (validCheckTypeCmds.size() == 1) {
            T bmCmd = validCheckTypeCmds.get(0);
            bmCmd.setBMCInterfaceConfig(bmcConfig);
            // This shortcut neither calls canExecute nor rewrites the check-type entry, so that
            // entry's expiry is not renewed.
            commandCache.put(cmdKey, bmCmd.getClass());
            return bmCmd;
        }
        for (T bmCmd : invalidCheckTypeCmds) {
            bmCmd.setBMCInterfaceConfig(bmcConfig);
            // Candidates are probed in the order the loader returned them, and the first that
            // passes wins, so that order decides between several capable commands.
            boolean canExcute = bmCmd.canExecute(errorCollector);
            if (canExcute) {
                errorCollector.getExceptions().forEach(e -> {
                    LOGGER.debug("{} Failed to execute cmd due to:", LoggerUtil.getLogPrefix(bmcConfig), e);
                });
                commandCache.put(cmdKey, bmCmd.getClass());
                validCheckTypes.add(bmCmd.getCmdCheckType());
                // Writing the set back stores it on first success and restarts its expiry timer.
                checkTypeCache.put(checkTypeKey, validCheckTypes);
                return bmCmd;
            }
            LOGGER.trace("{}Check cmd {}: {}", LoggerUtil.getLogPrefix(bmcConfig),
                    bmCmd.getClass().getName(), canExcute);
        }
        // No candidate passed; each caller decides whether this becomes an exception.
        return null;
    }

    Cache<String, Class<? extends BMCCommand>> getCommandCache() {
        return commandCache;
    }

    Cache<String, Set<String>> getCheckTypeCache() {
        return checkTypeCache;
    }

    /**
     * Builds fresh caches with the current expiry settings, which drops every cached choice, and
     * replaces the classes provider.
     */
    void reloadCache() {
        commandCache = initCommandCache();
        checkTypeCache = initCheckTypeCache();
        classesProvider = new ClassesProvider();
    }

    /**
     * Clear all caches have stored class type of command.
     */
    @SuppressWarnings("static-access")
    void resetCache() {
        // Defaults are restored before reloadCache so the rebuilt caches again expire after five
        // minutes.
        this.expiredTime = DEFAULT_EXPRED_TIME;
        this.expiredTimeUnit = DEFAULT_EXPRED_TIME_UNIT;
        reloadCache();
    }

    static void setExpiredTime(int time) {
        expiredTime = time;
    }

    static void setExpiredTimeUnit(TimeUnit timeunit) {
        expiredTimeUnit = timeunit;
    }

    void setCommandCache(Cache<String, Class<? extends BMCCommand>> cache) {
        commandCache = cache;
    }

    void setCheckTypeCache(Cache<String, Set<String>> cache) {
        checkTypeCache = cache;
    }

    /**
     * With soft values, the garbage collector may drop entries under memory pressure, and the next
     * lookup then runs detection again.
     */
    private static Cache<String, Class<? extends BMCCommand>> initCommandCache() {
        return CacheBuilder.newBuilder().expireAfterWrite(expiredTime, expiredTimeUnit)
                .softValues().build();
    }

    private static Cache<String, Set<String>> initCheckTypeCache() {
        return CacheBuilder.newBuilder().expireAfterWrite(expiredTime, expiredTimeUnit)
                .softValues().build();
    }

    @Override
    public <T extends BMCCommand> T createCommand(BmcInterfaceConfig bmcConfig, Class<T> cmdClass) {
        // A null ip fails here with IllegalArgumentException carrying MSG_INVALID_IP, before any
        // key is built.
        Preconditions.checkArgument(bmcConfig.getIp() != null, MSG_INVALID_IP);
        // Because the protocol is part of the key, the same interface on the same ip but over
        // another protocol gets its own entry.
        String cmdKey = StringUtil.apendStrings(bmcConfig.getIp(), cmdClass.getName(),
                bmcConfig.getProtocol());
        Class<? extends BMCCommand> command = commandCache.getIfPresent(cmdKey);
        if (command == null) {
            ErrorCollector bmcErrorCollector = new ErrorCollector();
            T cmd = detectValidCmd(cmdKey, bmcConfig, cmdClass, bmcErrorCollector);
            if (cmd != null) {
                return cmd;
            }
            // The exception carries the probe failures gathered during detection, or names the
            // interface when none were collected.
            throw arrangeErrorCollector(bmcConfig, cmdClass, bmcErrorCollector);
        }
        // A cache hit skips canExecute and builds a new instance through the no-argument
        // constructor before handing it the config.
        return createCmdInstance(bmcConfig, command, cmdClass);
    }

    @Override
    public <T extends BMCCommand> T createCommand(BmcInterfaceConfig bmcConfig, Class<T> cmdClass,
            ErrorCollector bmcErrorCollector) {
        Preconditions.checkArgument(bmcConfig.getIp() != null, MSG_INVALID_IP);
        String cmdKey = StringUtil.apendStrings(bmcConfig.getIp(), cmdClass.getName(),
                bmcConfig.getProtocol());
        Class<? extends BMCCommand> command = commandCache.getIfPresent(cmdKey);
        if (command == null) {
            // Unlike the two-argument form, a failed search returns null and leaves the failures
            // in the caller's collector.
            return detectValidCmd(cmdKey, bmcConfig, cmdClass, bmcErrorCollector);
        }
        return createCmdInstance(bmcConfig, command, cmdClass);
    }
}
