/*
 * Wraps another IFlashBIOSFactory with two checks made before delegating. If the flash cache lock
 * file exists, another job is running and a FlashBIOSSnapshot is returned to follow it. Otherwise,
 * a board whose GUID string starts with an entry of the configured SMI whitelist gets SMI flashing
 * in SAA mode, and all other cases go to the wrapped factory.
 */
package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.chassis.GetGUIDCommand;
import com.velvera.ssm.dao.bios.IFlashBIOS;
import com.velvera.ssm.dao.bios.IFlashBIOSFactory;
import com.velvera.ssm.dao.bios.exception.CreateFlashBIOSException;
import com.velvera.ssm.dao.util.FlashBiosConfig;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProxyFlashBiosFactory implements IFlashBIOSFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(ProxyFlashBiosFactory.class);

    private final BMCCommandProvider bmcCmdProvider;
    private final FlashBiosConfig config;
    private final IFlashBIOSFactory flashBiosFactory;

    public ProxyFlashBiosFactory(BMCCommandProvider bmcCmdProvider, FlashBiosConfig config,
                                 IFlashBIOSFactory flashBiosFactory) {
        this.bmcCmdProvider = bmcCmdProvider;
        this.config = config;
        this.flashBiosFactory = flashBiosFactory;
    }

    @Override
    public IFlashBIOS createFlashBIOS(FlashOption option) throws CreateFlashBIOSException {
        // Checked first, so no new flash method is chosen while a job is in progress.
        if (FlashBIOSCache.isCacheAvailable()) {
            return new FlashBIOSSnapshot();
        }

        if (isInFlashWithSmiSaaWhiteList()) {
            return new SMIFlashBIOS(SMIFlashTypeEnum.SAA);
        }

        return flashBiosFactory.createFlashBIOS(option);
    }

    /**
     * Matching is by prefix: the board matches if its decoded GUID string starts with any
     * configured entry. A GUID that cannot be read counts as not in the list.
     */
    private boolean isInFlashWithSmiSaaWhiteList() {
        Optional<String> targetGUIDStringOpt = getGuidString();
        if (targetGUIDStringOpt.isEmpty()) {
            return false;
        }

        String targetGUIDString = targetGUIDStringOpt.orElse("");
        List<String> supportRHIGUIDs = config.getGUIDFlashWithSmiSumList();

        boolean isInWhitelist = supportRHIGUIDs.stream().anyMatch(targetGUIDString::startsWith);

        LOGGER.info("The MB GUID is {}. Is MB in the whitelist of Flash BIOS with SMI: {}",
                targetGUIDString, isInWhitelist);

        return isInWhitelist;
    }

    private Optional<String> getGuidString() {
        // The GUID is fetched over KCS, the local host-to-BMC path, so no credentials from the
        // option are involved.
        BmcInterfaceConfig bmcConfig = BmcInterfaceConfig.custom()
                .withProtocol(BmcProtocol.KCS)
                .build();

        GetGUIDCommand cmd = bmcCmdProvider.createCommand(bmcConfig, GetGUIDCommand.class);


        byte[] targetGUID;
        try {
            targetGUID = cmd.getGUID();
        } catch (Exception e) {
            LOGGER.error("Failed to get GUID. ", e);
            return Optional.empty();
        }

        // The raw GUID bytes are decoded as UTF-8 and compared as text with the whitelist entries.
        return Optional.of(new String(targetGUID, StandardCharsets.UTF_8));
    }

}
