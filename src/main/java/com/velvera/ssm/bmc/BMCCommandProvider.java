/*
 * Looks up command implementations for a BMC. The two createCommand forms differ only in how they
 * fail: one throws, the other returns empty and puts the reasons in the collector. getAllCommands
 * returns every implementation that can run.
 */
package com.velvera.ssm.bmc;

import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.impl.BMCCommandProviderImpl;

import java.util.List;
import java.util.Optional;

/**
 * Creates the BMC commands that implement a command interface.
 */
public interface BMCCommandProvider {

    /**
     * A static entry point, so callers need not name the implementation class; the call is
     * delegated to BMCCommandProviderImpl.get().
     */
    static BMCCommandProvider get() {
        return BMCCommandProviderImpl.get();
    }

    /**
     * @return Every registered implementation of cmdClass that can run on the BMC, never null.
     */
    <T extends BMCCommand> List<T> getAllCommands(BmcInterfaceConfig bmcConfig, Class<T> cmdClass);

    /**
     * @return The first registered implementation of cmdClass that can run on the BMC.
     * @throws com.velvera.ssm.exception.UnhandledException If none can run.
     */
    <T extends BMCCommand> T createCommand(BmcInterfaceConfig bmcConfig, Class<T> cmdClass);

    /**
     * @return The first registered implementation of cmdClass that can run on the BMC, or empty when
     *     none can; the reasons are then in errorCollector.
     */
    <T extends BMCCommand> Optional<T> createCommand(BmcInterfaceConfig bmcConfig, Class<T> cmdClass,
            ErrorCollector errorCollector);
}
