/*
 * Checks whether a BMC configured for Redfish can be reached, by fetching its service root through
 * a controller taken from the shared resource-controller provider. canExecute only admits Redfish
 * protocol configurations. isConnectable treats a forbidden or authentication failure as proof
 * that the BMC is alive, and treats any other request failure as unreachable.
 */
package com.velvera.ssm.redfish.global;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.global.CheckConnectionCommand;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.RootResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceAuthException;
import com.velvera.ssm.redfish.exceptions.ResourceForbiddenException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(1)
public class RedfishV1CheckConnectionCommand
        extends
            AbstractRedfishCommand
        implements
            CheckConnectionCommand {

    private static Logger logger = LoggerFactory.getLogger(RedfishV1CheckConnectionCommand.class);
    private static final String CHECK_TYPE = "CHECK_REDFISHV1_CONNECTION";

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        // Runs for any Redfish protocol value; the error collector is not used.
        return BmcProtocol.isRedfishProtocol(bmcConfig.getProtocol());
    }


    @Override
    public String getCmdCheckType() {
        return CHECK_TYPE;
    }

    public boolean isConnectable() {
        try {
            RootResourceController rootResourceController =
                    resourceCtrlProvider.provide(RootResourceController.class, bmcConfig);
            // A response with no service root counts as not connectable, even though the request
            // itself succeeded.
            return rootResourceController.getServiceRootResource() != null;
        } catch (ResourceForbiddenException | ResourceAuthException e) {
            // The BMC answered but refused access, so it is reported as reachable; credential
            // problems are left to other checks.
            logger.info("Can't access redfish but alive {}: {}", bmcConfig.getIp(), Errors.getRootMessage(e));
            return true;
        } catch (ResourceRequestException e) {
            // Any other request failure, such as a timeout or a refused connection, means the host
            // is treated as unreachable.
            logger.info("Can't connect to {}: {}", bmcConfig.getIp(), Errors.getRootMessage(e));
            return false;
        }
    }

}
