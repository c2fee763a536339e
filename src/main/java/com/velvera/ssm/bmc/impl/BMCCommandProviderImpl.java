package com.velvera.ssm.bmc.impl;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.ipmi.util.LoggerUtil;

import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provide BMC commands.
 */
public class BMCCommandProviderImpl implements BMCCommandProvider {

    private static Logger LOGGER = LoggerFactory.getLogger(BMCCommandProviderImpl.class);

    private static BMCCommandProviderImpl instance = new BMCCommandProviderImpl();

    private BMCCommandProviderImpl() {
    }

    public static BMCCommandProviderImpl get() {
        return instance;
    }

    /**
     * KCS goes to the local creator. Every other protocol goes to the remote creator, which
     * rejects a null IP.
     */
    private static AbstractBMCmdCreator getCmdCreate(BmcInterfaceConfig bmcConfig) {
        if (bmcConfig.getProtocol() == BmcProtocol.KCS) {
            return LocalBMCCmdCreator.get();
        }
        return RemoteBmcCommandCreator.get();
    }

    /**
     * Load all implementation of given command interface.
     *
     * @param bmcConfig  The parameters of BMC connection.
     * @param cmdClass The interface you want to inquire.
     *
     * @return The all implementation of the interface we
     *     inputted.<br>
     *     It will return a list that won't be null. And it will also
     *     be an empty list if
     *     there are no commands implement the interface.
     */
    @Override
    public <T extends BMCCommand> List<T> getAllCommands(BmcInterfaceConfig bmcConfig,
            Class<T> cmdClass) {
        return getCmdCreate(bmcConfig).getAllCommands(bmcConfig, cmdClass);
    }

    /**
     * Load and create command object.
     *
     * @param bmcConfig The parameters of BMC connection
     * @param cmdClass  The command interface class.
     *
     * @return The commands instance. It won't be null.<br>
     *     If there not commands available, it will
     *     throw UnhandledException
     */
    @Override
    public <T extends BMCCommand> T createCommand(BmcInterfaceConfig bmcConfig,
            Class<T> cmdClass) {
        T cmdInstance = getCmdCreate(bmcConfig).createCommand(bmcConfig, cmdClass);
        // Both creators throw when nothing can execute, so this variant normally logs a non-null
        // instance.
        logCreateCmdInfo(cmdInstance, bmcConfig);
        return cmdInstance;
    }

    private static <T extends BMCCommand> void logCreateCmdInfo(T cmdInstance,
                                                                BmcInterfaceConfig bmcConfig) {
        if (!LOGGER.isDebugEnabled()) {
            return;
        }
        // A null instance reaches here only through the ErrorCollector variant.
        String createCmdClsName = cmdInstance == null ? "" : cmdInstance.getClass().getName();
        LOGGER.debug("{} Create command: {}", LoggerUtil.getLogPrefix(bmcConfig), createCmdClsName);
    }

    /**
     * Clear all caches have stored class type of command.
     */
    public void resetCache() {
        // Both creators are cleared because the protocol picks the creator on each call.
        LocalBMCCmdCreator.get().resetCache();
        RemoteBmcCommandCreator.get().resetCache();
    }

    @Override
    public <T extends BMCCommand> Optional<T> createCommand(BmcInterfaceConfig bmcConfig,
            Class<T> cmdClass, ErrorCollector errorCollector) {
        // Returns empty instead of throwing when no implementation can execute. The reasons stay
        // in errorCollector.
        T cmdInstance = getCmdCreate(bmcConfig).createCommand(bmcConfig, cmdClass, errorCollector);
        logCreateCmdInfo(cmdInstance, bmcConfig);
        return Optional.ofNullable(cmdInstance);
    }
}
