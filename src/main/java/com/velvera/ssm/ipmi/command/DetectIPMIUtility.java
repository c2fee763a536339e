/*
 * Probes a BMC for IPMI in two stages. First comes a liveness check through the shared
 * ConnectionChecker. Then a session controller is opened and at once closed through the caller's
 * handler. Any failure goes into the caller's ErrorCollector instead of being thrown, and the
 * result is a plain boolean.
 */
package com.velvera.ssm.ipmi.command;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.ISessionController;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.BMCNoResponseException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.ipmi.IpmiInterfaceConfigCreator;
import com.velvera.ssm.ipmi.connection.ConnectionChecker;
import com.velvera.ssm.ipmi.connection.SessionControllerHandler;
import com.velvera.ssm.ipmi.util.LoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tells whether IPMI commands can run on a BMC, without logging in.
 */
public final class DetectIPMIUtility {
    private static final Logger LOGGER = LoggerFactory.getLogger(DetectIPMIUtility.class);

    private DetectIPMIUtility() {
    }

    /**
     * A Redfish config is refused. Otherwise the BMC must answer Get System GUID (over KCS or
     * session-less on the LAN) and, on the LAN, offer RMCP+ sessions; the handler picks the
     * session controller. A failure is added to errorCollector under cmdClass.
     */
    public static boolean detectIPMI(BmcInterfaceConfig bmcConfig, ErrorCollector errorCollector,
            SessionControllerHandler handler, Class<?> cmdClass) {
        // Redfish returns false without touching the collector, so it is not reported as an error.
        if (bmcConfig.getProtocol() == BmcProtocol.REDFISH) {
            return false;
        }
        IPMIInterfaceConfig ipmiConfig = IpmiInterfaceConfigCreator.create(bmcConfig);
        try {
            // A BMC that gives no answer is recorded with no cause attached, unlike the exception
            // path below.
            if (!ConnectionChecker.get().isAlive(ipmiConfig)) {
                errorCollector.add(cmdClass, new BMCNoResponseException(bmcConfig));
                return false;
            }
            // The controller is opened only to prove a session can be set up and is closed
            // straight after, so the probe holds no session. A throw from closeConnection also
            // lands in the catch and counts as failure.
            ISessionController controller = handler.openConnection(ipmiConfig);
            handler.closeConnection(controller, ipmiConfig);
            return true;
        } catch (RuntimeException e) {
            LOGGER.debug("{}IPMI is not available: {}", LoggerUtil.getLogPrefix(bmcConfig), e.getMessage());
            errorCollector.add(cmdClass, new BMCNoResponseException(bmcConfig, e));
            return false;
        }
    }
}
