/*
 * Probes a Redfish host interface without credentials: isConnectable builds a Redfish BMC config
 * from the interface's address and port and asks a root resource controller for the service root.
 */
package com.velvera.ssm.sysinfo.hostinterface;

import com.google.common.primitives.Ints;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.RootResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Redfish host interface connect validator.
 *
 */
public class RedfishHostInterfaceValidator {

    private static Logger logger = LoggerFactory.getLogger(RedfishHostInterfaceValidator.class);

    private RedfishHostInterfaceValidator() {

    }

    /**
     * Verify if host interface is connectable.
     *
     * @param hostInterface host interface.
     * @return is connecatable.
     */
    public static boolean isConnectable(RedfishHostInterface hostInterface) {
        // Ints.tryParse gives null for a port that is not a plain integer, for example "443" gives
        // 443 but "443a" gives null, and that null goes to the builder unchanged.
        Integer port = Ints.tryParse(hostInterface.getPort());
        BmcInterfaceConfig info = BmcInterfaceConfig.custom()
                .withIp(hostInterface.getAddress())
                .withPort(port)
                .withProtocol(BmcProtocol.REDFISH).build();

        RootResourceController resourceController = RedfishResourceControllerProvider.get()
                .provide(RootResourceController.class, info);
        // Only ResourceRequestException is mapped to false; other runtime exceptions from the
        // request reach the caller.
        try {
            return resourceController.getServiceRootResource() != null;
        } catch (ResourceRequestException e) {
            logger.error("Can't connect to {}: ", hostInterface.getAddress(), e);
            return false;
        }
    }
}
