package com.velvera.ssm.bmc.impl;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BmcExceptionConverter;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.exception.UnhandledException;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

/**
 * The all creators inherit thr class.
 * They can create commands in remote or Local way .
 */
abstract class AbstractBMCmdCreator {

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
    public abstract <T extends BMCCommand> T createCommand(BmcInterfaceConfig bmcConfig, Class<T> cmdClass);

    /**
     * Records the reasons each candidate could not run in errorCollector. The creators shown
     * return null here when nothing can execute, instead of throwing.
     */
    public abstract <T extends BMCCommand> T createCommand(BmcInterfaceConfig bmcConfig, Class<T> cmdClass,
                                                           ErrorCollector errorCollector);

    /**
     * Load command instance by given command class and BMC connection
     * information.
     *
     * @param bmcConfig The parameters of BMC connection.
     * @param cmdClass  The class of command.
     * @param cmdInterface The interface of commands.<br>
     *
     * @return The instance of command.
     */
    protected <T extends BMCCommand> T createCmdInstance(
        BmcInterfaceConfig bmcConfig, Class<? extends BMCCommand> cmdClass,
        Class<T> cmdInterface) {
        BMCCommand bmcCmd;
        try {
            // The command class needs an accessible no-argument constructor. Reflection failures
            // and a failed cast below are rethrown unchecked through Errors.asRuntime.
            bmcCmd = cmdClass.getDeclaredConstructor().newInstance();
            bmcCmd.setBMCInterfaceConfig(bmcConfig);
            // Throws ClassCastException if a cached class does not implement the requested
            // interface.
            return cmdInterface.cast(bmcCmd);
        } catch (Exception e) {
            throw Errors.asRuntime(e);
        }
    }

    /**
     * Find all implementation of given interface.
     *
     * @param bmcConfig The parameters of BMC connection.
     * @param cmdClass The interface you want to inquire.
     *
     * @return The all implementation of the interface we
     * inputted.<br>
     * It will return a list that won't be null. And it will also
     * be an empty list if
     * there are no commands implement the interface.
     */
    public <T extends BMCCommand> List<T> getAllCommands(BmcInterfaceConfig bmcConfig, Class<T> cmdClass) {
        List<T> cmdInstList = new ArrayList<>();
        // canExecute failures go into a local collector that is then discarded, so this method
        // never reports why a command was skipped.
        ErrorCollector errorCollector = new ErrorCollector();
        // ServiceLoader creates fresh instances on every call, and no cache is read or written
        // here.
        Iterable<T> cmdIndexList = ServiceLoader.load(cmdClass);
        for (T command : cmdIndexList) {
            command.setBMCInterfaceConfig(bmcConfig);
            if (command.canExecute(errorCollector)) {
                cmdInstList.add(command);
            }
        }
        return cmdInstList;
    }

    /**
     * Arrange error message with all of the exceptions we
     * receive from creators.
     *
     * @param cmdClass The interface you want to create.
     * @param errorCollector The exceptions in creators.
     */
    protected <T extends BMCCommand> UnhandledException arrangeErrorCollector(
        BmcInterfaceConfig bmcConfig, Class<T> cmdClass,
        ErrorCollector errorCollector) {
        String errMsg = BmcExceptionConverter.convertBmcExceptionsToMsg(
            errorCollector.getExceptions(), bmcConfig);
        // With nothing collected, the interface name is appended so the message still identifies
        // which command could not be created.
        if (errorCollector.getExceptions().isEmpty()) {
            errMsg = StringUtil.apendStrings(errMsg, ": ", cmdClass.getName());
            return new UnhandledException(errMsg);
        } else {
            return new UnhandledException(errorCollector.getExceptions(), errMsg);
        }
    }
}
