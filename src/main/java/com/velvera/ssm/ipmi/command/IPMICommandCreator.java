/*
 * Builds IPMI library command objects by reflection, calling the constructor that takes an
 * IPMIInterface.
 */
package com.velvera.ssm.ipmi.command;

import com.velvera.ipmi.IPMICommand;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ssm.exception.Errors;

/**
 * Creates the IPMI library's command groups on an interface. Commands take it as a field so tests
 * can hand in a creator of their own.
 */
public class IPMICommandCreator {

    /**
     * @param commandClass an IPMICommand with a public constructor taking the interface
     */
    public <T extends IPMICommand> T createCommand(Class<T> commandClass, IPMIInterface iface) {
        try {
            // If the class lacks that public constructor, or the constructor throws, the result is
            // a ReflectiveOperationException, which is rethrown through Errors.asRuntime.
            return commandClass.getConstructor(IPMIInterface.class).newInstance(iface);
        } catch (ReflectiveOperationException e) {
            throw Errors.asRuntime(e);
        }
    }
}
