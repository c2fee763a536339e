/*
 * Decides whether a BMC supports flashing BIOS through the Redfish host interface by reading its
 * GUID with a BMC command and matching it against prefixes from the flash configuration. The
 * constructor supplies the command provider and configuration, and each call to
 * isRHIFlashBiosSupport does a fresh check.
 */
package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.chassis.GetGUIDCommand;
import com.velvera.ssm.dao.util.FlashBiosConfig;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishHostInterfaceGUIDChecker {
    private final static Logger logger = LoggerFactory.getLogger(RedfishHostInterfaceGUIDChecker.class);

    private final BMCCommandProvider bmcCommandProvider;
    private final FlashBiosConfig config;

    public RedfishHostInterfaceGUIDChecker(
        BMCCommandProvider bmcCommandProvider,
        FlashBiosConfig config
    ) {
        this.bmcCommandProvider = bmcCommandProvider;
        this.config = config;
    }

    public boolean isRHIFlashBiosSupport(BmcInterfaceConfig bmcIfaceConfig) {
        GetGUIDCommand cmd = bmcCommandProvider.createCommand(bmcIfaceConfig, GetGUIDCommand.class);

        byte[] targetGUID = null;
        try {
            targetGUID = cmd.getGUID();
        } catch(Exception e) {
            logger.error("", e);
            // Any failure while reading the GUID is logged and reported as unsupported rather than
            // thrown to the caller.
            return false;
        }
        // The BMC is supported when its GUID starts with one of the configured prefixes
        String targetGUIDString = new String(targetGUID, StandardCharsets.UTF_8);
        List<String> supportRHIGUIDs = this.config.getSupportRHIGUIDList();
        // The GUID is matched as decoded text; an empty prefix list gives false.
        boolean isByPass = supportRHIGUIDs.stream().anyMatch(targetGUIDString::startsWith);
        logger.debug("[GUID By Pass RoT]: GUID:{}; isByPass: {}", targetGUIDString, isByPass);

        return isByPass;
    }
}
