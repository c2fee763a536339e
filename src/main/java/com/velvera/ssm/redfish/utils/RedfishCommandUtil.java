/*
 * Static helpers for Redfish access. They probe a BMC for Redfish support through its GUID, build
 * this application's own web API URL from web.properties, and classify fan and power-supply
 * resources. Loading the class runs ResourceProvider.init once, before any of these helpers can
 * run.
 */
package com.velvera.ssm.redfish.utils;

import com.intel.podm.client.typeidresolver.ResourceProvider;
import com.intel.podm.common.types.State;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCAuthException;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.BMCNoResponseException;
import com.velvera.ssm.bmc.exception.UnsupportedCmdException;
import com.velvera.ssm.common.SSMConsts;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.common.net.config.ServerAddressUtil;
import com.velvera.ssm.redfish.chassis.RedfishGetGUIDCommand;
import com.velvera.ssm.redfish.chassis.powersupply.PowerSupplyObject;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishCommandUtil {
    private static final String FAN_STATUS_PATTERN = ".*\\/Power#\\/Fan\\/[0-9]*";
    private static Logger logger = LoggerFactory.getLogger(RedfishCommandUtil.class);

    public static final String CMD_TYPE = "redfish";

    /**
     * Fixed at class load, as config/web.properties under the SSM home path and the web app name.
     */
    private static Path WEB_PROPERTIES = Paths.get(SsmHomeUtil.getSsmHomePath(),
            SSMConsts.WEB_APP_NAME, "config", "web.properties");
    private static final String SSLPORT = "sslPort";
    private static final String CONTEXTPATH = "contextPath";

    static {
        ResourceProvider.init();
    }

    /**
     * Reports the absence of Redfish by exception: a null GUID throws UnsupportedCmdException, and
     * request errors from getGUID propagate to the caller.
     */
    public static boolean checkRedfish(String ip, String id, String password) throws BMCCommandRequestException {
        BmcInterfaceConfig config = BmcInterfaceConfig.custom()
                .withIp(ip)
                .withId(id)
                .withPasswd(password)
                .build();
        if (RedfishGetGUIDCommand.getGUID(config) == null) {
            throw new UnsupportedCmdException(config);
        }
        return true;
    }

    public static boolean canExecuteRedfish(String ip, String id, String password) {
        BmcInterfaceConfig config = BmcInterfaceConfig.custom()
                .withIp(ip)
                .withId(id)
                .withPasswd(password)
                .build();
        // Same probe as checkRedfish, but it never throws. No response or failed authentication
        // logs only the exception's log message, other request errors log with the stack trace,
        // and all of these return false.
        try {
            return RedfishGetGUIDCommand.getGUID(config) != null;
        } catch (BMCNoResponseException | BMCAuthException e) {
            logger.warn("{}", e.getLogMessage());
            return false;
        } catch (BMCCommandRequestException e) {
            logger.warn("Failed to check redfish connection on {}.", ip, e);
            return false;
        }
    }

    private static String getServerAddress() {
        String serverAddr = ServerAddressUtil.fetchAddress();
        return NetUtils.escapeIpv6Address(serverAddr);
    }

    /**
     * The file path is passed on every call; nothing is cached in this class.
     */
    public static String getSSLPort() {
        return FileUtil.getPropertyValue(WEB_PROPERTIES.toString(), SSLPORT);
    }

    public static String getContextPath() {
        return FileUtil.getPropertyValue(WEB_PROPERTIES.toString(), CONTEXTPATH);
    }

    /**
     * The parts are joined in the order server address, ":", SSL port, context path, "/api/"; no
     * scheme is prepended.
     */
    public static String fetchWebContextURL() {
        return StringUtil.apendStrings(
                getServerAddress(),
                ":",
                getSSLPort(),
                getContextPath(),
                "/api/"
        );
    }

    /**
     * Because find is used with a leading .*, any id containing "/Power#/Fan/" followed by digits
     * matches, e.g. "/redfish/v1/Chassis/1/Power#/Fan/0". Since [0-9]* may be empty and trailing
     * text is allowed, ".../Power#/Fan/" and ".../Power#/Fan/0/Status" match too.
     */
    public static boolean isFanStatus(String oDataId) {
        Pattern p = Pattern.compile(FAN_STATUS_PATTERN);
        Matcher m = p.matcher(oDataId);
        return m.find();
    }

    public static boolean isPowerSupplyNotPlugin(PowerSupplyObject item) {
        // Returns true only for state ABSENT.
        return item.getStatus().getState() == State.ABSENT;
    }
}
