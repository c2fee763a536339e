/*
 * Reads the health monitoring switches and the BMC connection from the properties file shared with
 * ReadingPollingIntervalConfigHandler, giving a default for each missing key. isIPMIAvailable
 * combines them: with RMCP set it asks the BMC through MBObjectFactory's SsmIPMI, otherwise it
 * probes the local KCS channel.
 */
package com.velvera.ssm.tmhealth.ipmi;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.ipmi.IpmiUtil;
import com.velvera.ssm.tmhealth.model.MBObjectFactory;
import com.velvera.ssm.tmhealth.proxy.ReadingPollingIntervalConfigHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The health monitoring settings of config/tmhealth.properties:
 * <ul>
 * <li>ipmi.redetect=true: read the board from the BMC's sensors even when the board's own chips
 * are known;</li>
 * <li>ipmi.rmcp=true: reach the BMC over the LAN (ipmi.rmcp.host, ipmi.rmcp.port,
 * ipmi.rmcp.user, ipmi.rmcp.password stored Base64-encoded) instead of the local KCS channel;</li>
 * <li>cache.refresh_interval: milliseconds between refreshes of cached readings (10000).</li>
 * </ul>
 */
public class HealthInfoConfigHelper {
    private static final Logger logger = LoggerFactory.getLogger(HealthInfoConfigHelper.class);
    /**
     * The same file as the polling interval, so these keys sit beside it.
     */
    private static final String FILE_PATH = ReadingPollingIntervalConfigHandler.FILE_PATH;
    private static final long DEFAULT_CACHE_REFRESH_INTERVAL = 10000L;

    private HealthInfoConfigHelper() {
    }

    public static boolean isRetectWithIPMIMode() {
        return FileUtil.getPropertyValue(FILE_PATH, "ipmi.redetect", Boolean.FALSE);
    }

    public static boolean isUseRmcpIPMI() {
        return FileUtil.getPropertyValue(FILE_PATH, "ipmi.rmcp", Boolean.FALSE);
    }

    /**
     * The BMC over the LAN, as ipmi.rmcp.* give it.
     */
    public static BmcInterfaceConfig getRmcpConfig() {
        // A missing or empty password stays empty and is never decoded.
        String password = FileUtil.getPropertyValue(FILE_PATH, "ipmi.rmcp.password", "");
        // The protocol is always RMCP+; only host, port, user and password come from the file.
        // Port 623 is the standard RMCP port.
        return BmcInterfaceConfig.custom().withProtocol(BmcProtocol.RMCPPLUS)
                .withIp(FileUtil.getPropertyValue(FILE_PATH, "ipmi.rmcp.host", "127.0.0.1"))
                .withPort(FileUtil.getPropertyValue(FILE_PATH, "ipmi.rmcp.port", 623))
                .withId(FileUtil.getPropertyValue(FILE_PATH, "ipmi.rmcp.user", ""))
                .withPasswd(password.isEmpty() ? password : EncryptorUtil.decode(password)).build();
    }

    /**
     * Whether the BMC answers: over the LAN when ipmi.rmcp is set, else through KCS. A machine
     * without the native KCS library has no local BMC.
     */
    public static boolean isIPMIAvailable() {
        // When the LAN BMC does not answer, the result is false; there is no fall back to KCS.
        if (isUseRmcpIPMI()) {
            return MBObjectFactory.getSSMIPMI().isAlive();
        }
        try {
            return IpmiUtil.detectKCSReady();
        } catch (LinkageError e) {
            logger.warn("No KCS channel: {}", e.getMessage());
            return false;
        }
    }

    public static long getCacheRefreshInterval() {
        // Defaults to 10000 ms, that is ten seconds.
        return FileUtil.getPropertyValue(FILE_PATH, "cache.refresh_interval", DEFAULT_CACHE_REFRESH_INTERVAL);
    }
}
