package com.velvera.ssm.ipmi.util;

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
        Object target = config.getIp() != null ? config.getIp() : config.getProtocol();
        return "[" + target + "] ";
    }
}
