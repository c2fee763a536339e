/*
 * Base class for BMC commands that talk to the BMC over Redfish. It holds the BMC configuration
 * and an IPMI configuration derived from it, and uses the configured protocol to decide whether
 * the command may run. All subclasses and instances share the static controller provider and
 * session controller handler. setBMCInterfaceConfig must be called before canExecute or
 * getRootService, because both read bmcConfig.
 */
package com.velvera.ssm.redfish;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.ipmi.IpmiInterfaceConfigCreator;
import com.velvera.ssm.ipmi.connection.SessionControllerHandler;
import com.velvera.ssm.ipmi.connection.SessionControllerHandlerFactory;
import com.velvera.ssm.redfish.utils.RedfishCommandUtil;
import com.velvera.ssm.redfish.utils.RedfishURIUtil;

import java.net.URI;

public abstract class AbstractRedfishCommand implements BMCCommand
{
    /**
     * Static, so it is shared by every command. Replacing it through
     * setRedfishResourceControllerProvider changes it for all of them at once.
     */
    protected static RedfishResourceControllerProvider resourceCtrlProvider = RedfishResourceControllerProvider.get();
    protected static SessionControllerHandler sessionControllerHandler = SessionControllerHandlerFactory.create();

    protected BmcInterfaceConfig bmcConfig;
    /**
     * Derived from bmcConfig only at the moment the config is set.
     */
    protected IPMIInterfaceConfig ipmiConfig;

    public boolean canExecute(ErrorCollector errorCollector)
    {
        boolean isSupported = false;
        // AUTO probes the BMC before accepting, REDFISH is accepted without a probe, and any other
        // protocol returns false.
        switch (bmcConfig.getProtocol())
        {
            case AUTO:
                isSupported = checkCommandSupport(errorCollector);
                break;

            case REDFISH:
                isSupported = true;
                break;

            default:
                break;
        }
        return isSupported;
    }

    protected boolean checkCommandSupport(ErrorCollector errorCollector)
    {
        try
        {
            return RedfishCommandUtil.checkRedfish(bmcConfig.getIp(), bmcConfig.getId(), bmcConfig.getPasswd());
        }
        catch (BMCCommandRequestException e)
        {
            // A failed probe is recorded under the concrete command class and reported as "not
            // supported" instead of being thrown.
            errorCollector.add(getClass(), e);
            return false;
        }
    }

    @Override
    public String getCmdCheckType()
    {
        return "redfish";
    }

    @Override
    public void setBMCInterfaceConfig(BmcInterfaceConfig config)
    {
        this.bmcConfig = config;
        this.ipmiConfig = IpmiInterfaceConfigCreator.create(bmcConfig);
    }

    @Override
    public BmcInterfaceConfig getBMCInterfaceConfig()
    {
        return this.bmcConfig;
    }

    public URI getRootService()
    {
        // Builds the URI from the IP alone. This differs from the controller provider, which also
        // passes the port.
        return RedfishURIUtil.getRootService(bmcConfig.getIp());
    }

    public static void setRedfishResourceControllerProvider(RedfishResourceControllerProvider resourceCtrlProvider)
    {
        // Assigns the static field, so every existing and future command sees the new provider.
        AbstractRedfishCommand.resourceCtrlProvider = resourceCtrlProvider;
    }
}
