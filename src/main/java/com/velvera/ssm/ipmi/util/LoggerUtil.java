/*
 * Builds the bracketed BMC name put at the start of log lines, for both kinds of interface config.
 */
package com.velvera.ssm.ipmi.util;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ssm.bmc.BmcInterfaceConfig;

/**
 * Builds the prefix that names the BMC in log lines.
 */
public final class LoggerUtil {

    private LoggerUtil() {
    }

    /**
     * @return "[ip] ", or "[protocol] " for a config without an IP (the local KCS channel); "" for
     *     no config.
     */
    public static String getLogPrefix(BmcInterfaceConfig config) {
        if (config == null) {
            return "";
        }
        // The IP wins when present; a config built with only a protocol, such as the KCS config of
        // the bootstrap credential provider, shows its protocol instead.
        Object target = config.getIp() != null ? config.getIp() : config.getProtocol();
        return "[" + target + "] ";
    }

    /**
     * @return "[ip] ", or "[KCS] " for the local channel (type 2); "" for no config.
     */
    public static String getLogPrefix(IPMIInterfaceConfig config) {
        if (config == null) {
            return "";
        }
        // For type 2 the IP is never read, even if it is set.
        return "[" + (config.getType() == 2 ? "KCS" : config.getIp()) + "] ";
    }
}
