/*
 * Checks whether an IPMI device answers by reading its system GUID. For type-2 configs, getGUID
 * reads the GUID through a local KcsChannel wrapped in an IPMIMessagingCommand; for any other
 * type, it queries the device by IP with the config's timeout and the retry count from CoreConfig.
 * isAlive turns that probe into a boolean: an empty result or an unresolvable host gives false.
 * Other failures are rethrown as runtime errors, except for type 2, where they are logged and
 * reported as false. One shared instance is reached through get(), and it keeps no per-call state.
 */
package com.velvera.ssm.ipmi.connection;

import com.google.common.base.Throwables;
import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ssm.bmc.CoreConfig;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.ipmi.channel.KcsChannel;
import com.velvera.ssm.ipmi.util.LoggerUtil;

import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * class ConnectionChecker
 * <p>
 *     Checks the connection status of a remote IPMI device by attempting
 *     to retrieve the GUID from the device.
 * </p>
 */
public class ConnectionChecker {
    
    private static Logger logger = LoggerFactory.getLogger(ConnectionChecker.class);
    private static ConnectionChecker instance = new ConnectionChecker();
    
    public static ConnectionChecker get() {
        return instance;
    }

    public boolean isAlive(IPMIInterfaceConfig aConfig) {
        boolean alive = true;

        try {
            byte[] guid = getGUID(aConfig);
            String result = ByteUtility.bytesToHex(guid);
            // An empty hex string is treated as no GUID, so the device counts as not alive without
            // any exception.
            if (result.isEmpty())
                alive = false;
        }
        catch (Throwable e) {

            // The root cause is inspected because the lookup failure may arrive wrapped; an
            // unknown host returns false for every type, before the type-2 branch is considered.
            if (Throwables.getRootCause(e) instanceof UnknownHostException)
                return false;

            // For KCS (type 2) the failure is logged and reported as not alive instead of thrown.
            if (2 != aConfig.getType()) {
                throw Errors.asRuntime(e);
            }
            alive = false;
            logger.warn("{}Check ipmi failed: {}", LoggerUtil.getLogPrefix(aConfig), e.getMessage());
        }
        return alive;
    }

    public byte[] getGUID(IPMIInterfaceConfig aConfig) {
        byte[] guid = null;
        if (2 == aConfig.getType()) {
            IPMIInterface kcs = new KcsChannel();
            kcs.initialize(aConfig);
            IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(kcs);
            guid = ipmiMessagingCommand.getSystemGUID();
        } else {
            // The network path uses only the IP, the timeout and the retry count from CoreConfig
            // out of the config.
            guid = IPMIMessagingCommand.getSystemGUIDByIP(aConfig.getIp(), aConfig.getTimeout(), CoreConfig.getRetryCountForIpmiDetection());
        }

        return guid;
    }
}
