/*
 * Chooses which IFlashBIOS implementation performs a BIOS flash by querying PlatformSupportChecker
 * in a fixed order. Whenever a BMC path is unavailable it falls back to SMI flashing in SAA mode.
 * Only when the BMC can update the BIOS, supports runtime update and exposes a Redfish multipart
 * push URI does it build a RedfishUpdateBIOS with the injected providers; partial Redfish
 * capability yields SaaRHIFlashBIOS.
 */
package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.dao.bios.IFlashBIOS;
import com.velvera.ssm.dao.bios.IFlashBIOSFactory;
import com.velvera.ssm.dao.bios.exception.CreateFlashBIOSException;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.repository.flashbios.FlashBIOSHistoryRepository;

/**
 *
 * This class is responsible for {@link IFlashBIOS} object creation.
 * Which type of IFlashBIOS should be created, it is depending on BMC capability and platform status.
 */
public class FlashBIOSFactory implements IFlashBIOSFactory {

    private final RedfishResourceControllerProvider resourceCtrlProvider;
    private final FlashBIOSHistoryRepository flashBIOSHistoryRepository;
    private final BMCCommandProvider bmcCmdProvider;
    private final PlatformSupportChecker platformSupportChecker;

    public FlashBIOSFactory(
            RedfishResourceControllerProvider resourceCtrlProvider,
            FlashBIOSHistoryRepository flashBIOSHistoryRepository,
            BMCCommandProvider bmcCmdProvider,
            PlatformSupportChecker platformSupportChecker) {

        this.resourceCtrlProvider = resourceCtrlProvider;
        this.flashBIOSHistoryRepository = flashBIOSHistoryRepository;
        this.bmcCmdProvider = bmcCmdProvider;
        this.platformSupportChecker = platformSupportChecker;
    }


    /**
     * Synchronized so that concurrent callers query the platform one at a time. The BMC and
     * host-interface checks come first because the later checks contact the BMC with the option's
     * connection details. Failures of those BMC requests become a CreateFlashBIOSException
     * carrying the same message.
     */
    @Override
    public synchronized IFlashBIOS createFlashBIOS(FlashOption option) throws CreateFlashBIOSException {
        try {
            if (!platformSupportChecker.hasBmc()) {
                return new SMIFlashBIOS(SMIFlashTypeEnum.SAA);
            }

            if (platformSupportChecker.detectRHI().isEmpty()) {
                return new SMIFlashBIOS(SMIFlashTypeEnum.SAA);
            }

            if (!platformSupportChecker.isBiosUpdatableInBmc(option)) {
                return new SMIFlashBIOS(SMIFlashTypeEnum.SAA);
            }

            // The || short-circuits, so the update-service query runs only when runtime update is
            // supported.
            if (!platformSupportChecker.supportRuntimeUpdate(option)
                    || !platformSupportChecker.supportRedfishUpdateFwApi(option)) {
                return new SaaRHIFlashBIOS();
            }

            return new RedfishUpdateBIOS(
                    resourceCtrlProvider, flashBIOSHistoryRepository, bmcCmdProvider);


        } catch (BMCCommandRequestException e) {
            throw new CreateFlashBIOSException(e.getMessage(), e);
        }
    }

}
