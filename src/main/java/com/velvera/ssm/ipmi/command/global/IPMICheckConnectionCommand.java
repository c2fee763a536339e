/*
 * Connection checks for an IPMI BMC. Liveness comes from the shared ConnectionChecker, while
 * canExecute adds a session probe through DetectIPMIUtility for every protocol but KCS.
 */
package com.velvera.ssm.ipmi.command.global;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.global.CheckConnectionCommand;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.DetectIPMIUtility;
import com.velvera.ssm.ipmi.connection.ConnectionChecker;

/**
 * Connectable when the BMC answers Get System GUID, session-less on the LAN or over KCS.
 */
@Order(3)
public class IPMICheckConnectionCommand extends AbstractIPMICommand implements CheckConnectionCommand {

    @Override
    public boolean isConnectable() {
        return ConnectionChecker.get().isAlive(ipmiConfig);
    }

    @Override
    public boolean canExecute(ErrorCollector errCollector) {
        // KCS counts as executable with no probe and nothing added to the collector. Other
        // protocols may record their failure under this command's class.
        if (bmcConfig.getProtocol() == BmcProtocol.KCS) {
            return true;
        }
        return DetectIPMIUtility.detectIPMI(bmcConfig, errCollector, sessionControllerHandler, getClass());
    }

    @Override
    public String getCmdCheckType() {
        return "RMCP";
    }
}
