/*
 * Base for BMC commands carried over IPMI. It stores the BMC configuration given to
 * setBMCInterfaceConfig, derives the IPMI configuration from it, and answers canExecute by asking
 * DetectIPMIUtility to probe the BMC. The command creator and the session controller handler are
 * static, so every subclass instance shares them, and the static setters swap them for all
 * commands at once.
 */
package com.velvera.ssm.ipmi.command;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.ipmi.IpmiInterfaceConfigCreator;
import com.velvera.ssm.ipmi.connection.SessionControllerHandler;
import com.velvera.ssm.ipmi.connection.SessionControllerHandlerFactory;

/**
 * An abstract class represents IPMI commands which will run on IPMI interface
 * extends IPMIInterface class. Classes extend this class can call send function
 * provided by class::IPMIInterface.
 */
public abstract class AbstractIPMICommand implements BMCCommand {

    protected static IPMICommandCreator ipmiCommandCreator = new IPMICommandCreator();
    protected static SessionControllerHandler sessionControllerHandler = SessionControllerHandlerFactory.create();
    protected IPMIInterfaceConfig ipmiConfig;
    protected BmcInterfaceConfig bmcConfig;

    static {
        // Runs once when the class is loaded and removes every observer registered on the
        // MessageCenter singleton up to that point.
        MessageCenter.getInstance().deleteObservers();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.velvera.ssm.bmc.BMCCommand#canExecute(com.velvera.ssm.bmc.exception
     * .ErrorCollector)
     */
    @Override
    public boolean canExecute(final ErrorCollector exCollector) {
        // Reads bmcConfig, so setBMCInterfaceConfig must be called first. getClass passes the
        // concrete subclass to the detection routine.
        return DetectIPMIUtility.detectIPMI(bmcConfig, exCollector, sessionControllerHandler, getClass());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.velvera.ssm.bmc.BMCCommand#getCmdCheckType()
     */
    @Override
    public String getCmdCheckType() {
        return "RMCP_PLUS";
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.velvera.ssm.bmc.BMCCommand#setBMCInterfaceConfig(com.velvera
     * .ssm.bmc.BmcInterfaceConfig)
     */
    @Override
    public void setBMCInterfaceConfig(final BmcInterfaceConfig config) {
        bmcConfig = config;
        // The IPMI configuration is rebuilt on every call, which keeps it in step with the latest
        // BMC configuration.
        ipmiConfig = IpmiInterfaceConfigCreator.create(bmcConfig);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.velvera.ssm.bmc.BMCCommand#getBMCInterfaceConfig()
     */
    @Override
    public BmcInterfaceConfig getBMCInterfaceConfig() {
        return bmcConfig;
    }

    public static void setIpmiCommandCreator(final IPMICommandCreator ipmiCommandCreator) {
        AbstractIPMICommand.ipmiCommandCreator = ipmiCommandCreator;
    }

    public static void setSessionControllerHandler(final SessionControllerHandler sessionControllerHandler) {
        AbstractIPMICommand.sessionControllerHandler = sessionControllerHandler;
    }
}
