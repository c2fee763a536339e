/*
 * Picks the BIOS flash method for a flash option. A configured method is used as is unless it is
 * AUTO or UNKNOWN. Otherwise it runs an ordered chain of platform checks, each of which can end
 * the search early. The checks run in this order: BMC presence, a motherboard GUID whitelist read
 * over the BMC, RHI detection, BMC updatability, runtime update support and Redfish
 * firmware-update API support. The first check that fails selects SUM_SMI or SUM_RHI, and passing
 * every check yields REDFISH_FLASH. BMC request failures from the platform checker surface as
 * CreateFlashBIOSException.
 */
package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.chassis.GetGUIDCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.dao.bios.exception.CreateFlashBIOSException;
import com.velvera.ssm.dao.util.FlashBiosConfig;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FlashBiosMethodCheckerImpl implements FlashBiosMethodChecker{

    private final FlashBiosConfig config;
    private final PlatformSupportChecker platformSupportChecker;
    private final BMCCommandProvider bmcCmdProvider;

    public FlashBiosMethodCheckerImpl(PlatformSupportChecker platformSupportChecker, BMCCommandProvider bmcCmdProvider, FlashBiosConfig config){
      this.config = config;
      this.platformSupportChecker = platformSupportChecker;
      this.bmcCmdProvider = bmcCmdProvider;
    }

    @Override
    public FlashBiosMethodEnum checkFlashBiosMethod(FlashOption aFlashOption) throws CreateFlashBIOSException {

        // The configured method takes priority, so a fixed setting such as SUM_RHI is returned
        // without querying the platform at all.
        FlashBiosMethodEnum flashMethod = config.getFlashBiosMethod();

        if(flashMethod != FlashBiosMethodEnum.AUTO && flashMethod != FlashBiosMethodEnum.UNKNOWN){
            return flashMethod;
        }

        // Order matters: the whitelist lookup needs a BMC, so it must come after the hasBmc check.
        // For example, a board with a BMC, not whitelisted, with RHI detected and BMC-updatable
        // BIOS, but no runtime update support, ends at SUM_RHI.
        try {
            // Step1: Check if the platform has BMC
            if(!platformSupportChecker.hasBmc()){
                return FlashBiosMethodEnum.SUM_SMI;
            }

            // Step2: Check if the platform is in flash bios with smi white list
            if(isInFlashWithSmiWhiteList()){
                return FlashBiosMethodEnum.SUM_SMI;
            }

            // Step3: Check if the platform is not rhi
            if(platformSupportChecker.detectRHI().isEmpty()){
                return FlashBiosMethodEnum.SUM_SMI;
            }

            // Step4: Check if BIOS is updatable via BMC
            if(!platformSupportChecker.isBiosUpdatableInBmc(aFlashOption)){
                return FlashBiosMethodEnum.SUM_SMI;
            }

            // Step5: Check if runtime update is supported
            if(!platformSupportChecker.supportRuntimeUpdate(aFlashOption)){
                return FlashBiosMethodEnum.SUM_RHI;
            }

            // Step6: Check if FwUpdateApi is supported
            if(!platformSupportChecker.supportRedfishUpdateFwApi(aFlashOption)){
                return FlashBiosMethodEnum.SUM_RHI;
            }
        } catch (BMCCommandRequestException e) {
            throw new CreateFlashBIOSException(e.getMessage(), e);
        }
        // Reached only when every check above passes.
        return FlashBiosMethodEnum.REDFISH_FLASH;
    }

    private static Logger logger = LoggerFactory.getLogger(FlashBiosMethodCheckerImpl.class);

    /**
     * Returns false when the GUID cannot be read, so a BMC fault here falls through to the RHI
     * check instead of failing the decision. Whitelist entries are prefixes: an entry matches any
     * GUID string that starts with it, and an empty list never matches.
     */
    private boolean isInFlashWithSmiWhiteList(){

        Optional<String> targetGUIDStringOpt = getGuidString();
        if(!targetGUIDStringOpt.isPresent()){
          return false;
        }
        String targetGUIDString = targetGUIDStringOpt.orElse("");

        List<String> supportRHIGUIDs = config.getGUIDFlashWithSmiList();
        boolean isInWhitelist = supportRHIGUIDs.stream().anyMatch(targetGUIDString::startsWith);

        logger.info("The MB GUID is {}. Is MB in the whitelist of Flash BIOS with SMI: {}", targetGUIDString, isInWhitelist);
        return isInWhitelist;
    }

    /**
     * Reads the GUID through a KCS-protocol command. Any exception from the read is logged and
     * turned into an empty result.
     */
    private Optional<String> getGuidString(){
        BmcInterfaceConfig bmcConfig = BmcInterfaceConfig.custom().withProtocol(BmcProtocol.KCS).build();
        GetGUIDCommand cmd = bmcCmdProvider.createCommand(bmcConfig, GetGUIDCommand.class);

        byte[] targetGUID = null;

        try {
            targetGUID = cmd.getGUID();
        } catch (Exception e) {
            logger.error("Failed to get GUID. ", e);
            return  Optional.empty();
        }

        //Use utf-8 instead of default charset to make the method can get guid correctly not affect by locale.
        return Optional.of(new String(targetGUID, StandardCharsets.UTF_8));
    }
}
