/*
 * Answers the platform capability questions from three collaborators: BMCCapabilityDetector for
 * BMC presence and RoT support, the host-interface provider for the Redfish host interface, and
 * Redfish resource controllers for BMC-side update support. Each option-based query builds a
 * Redfish BmcInterfaceConfig from the FlashOption and obtains a controller for it. A
 * ResourceRequestException is turned into a BMCCommandRequestException through
 * BmcCmdRequestExceptionMapper.
 */
package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.bmc.BmcInfoResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.firmware.FwInventoryEnum;
import com.velvera.ssm.redfish.firmware.FwInventoryObject;
import com.velvera.ssm.redfish.firmware.UpdateFwServiceObject;
import com.velvera.ssm.redfish.firmware.UpdateFwServiceResourceController;
import com.velvera.ssm.sysinfo.hostinterface.IRedfishHostInterfaceProvider;
import com.velvera.ssm.sysinfo.hostinterface.RedfishHostInterface;

import java.net.URI;
import java.util.Optional;

public class PlatformSupportCheckerImpl implements PlatformSupportChecker {

    private BMCCapabilityDetector detector;
    private IRedfishHostInterfaceProvider rhiProvider;
    private RedfishResourceControllerProvider resourceCtrlProvider;

    // BIOS runtime update version reported by the BMC that counts as supported.
    private static final String BIOS_RUNTIME_UPDATE_01_00 = "01.00";

    public PlatformSupportCheckerImpl() {
    }

    public PlatformSupportCheckerImpl(BMCCapabilityDetector rotDetector, IRedfishHostInterfaceProvider rhiProvider,
                                      RedfishResourceControllerProvider resourceCtrlProvider) {
        this.detector = rotDetector;
        this.rhiProvider = rhiProvider;
        this.resourceCtrlProvider = resourceCtrlProvider;
    }

    @Override
    public boolean supportRuntimeUpdate(FlashOption option) throws BMCCommandRequestException {
        BmcInterfaceConfig bmcConfig = convertToBmcInterfaceConfig(option);
        BmcInfoResourceController controller =
                resourceCtrlProvider.provide(BmcInfoResourceController.class, bmcConfig);
        try {
            return BIOS_RUNTIME_UPDATE_01_00.equals(controller.getBiosRuntimeUpdate());
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    @Override
    public boolean supportRedfishUpdateFwApi(FlashOption option) throws BMCCommandRequestException {
        BmcInterfaceConfig bmcConfig = convertToBmcInterfaceConfig(option);
        UpdateFwServiceResourceController controller =
                resourceCtrlProvider.provide(UpdateFwServiceResourceController.class, bmcConfig);

        try {
            // Support is defined solely by the update service advertising a multipart HTTP push
            // URI; other update endpoints are not considered.
            UpdateFwServiceObject updateObj = controller.getUpdateService();
            Optional<URI> updateUri = updateObj.getMultipartHttpPushUri();

            return updateUri.isPresent();
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * Every field is copied as is, so values left null in the option stay null in the config; the
     * protocol is always REDFISH.
     */
    private BmcInterfaceConfig convertToBmcInterfaceConfig(FlashOption option) {
        return BmcInterfaceConfig.custom()
                .withIp(option.getIp())
                .withId(option.getId())
                .withPasswd(option.getPwd())
                .withPort(option.getPort())
                .withProtocol(BmcProtocol.REDFISH)
                .build();
    }

    @Override
    public boolean hasBmc() {
        return detector.hasBMC();
    }

    @Override
    public boolean isRoT() {
        return detector.isRoTSupport();
    }

    /**
     * An empty result means no Redfish host interface was found, which FlashBIOSFactory answers
     * with SAA flashing.
     */
    @Override
    public Optional<RedfishHostInterface> detectRHI() {
        return rhiProvider.getHostInterface();
    }

    @Override
    public boolean isBiosUpdatableInBmc(FlashOption option) throws BMCCommandRequestException {
        BmcInterfaceConfig bmcConfig = convertToBmcInterfaceConfig(option);

        try {
            FwInventoryObject biosFwInventory = findBiosFwInventory(bmcConfig);
            return biosFwInventory.getUpdateable();
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * Uses the same update-service controller as supportRedfishUpdateFwApi, this time asking for
     * the BIOS inventory entry.
     */
    private FwInventoryObject findBiosFwInventory(BmcInterfaceConfig bmcConfig) throws ResourceRequestException {
        UpdateFwServiceResourceController fwInventoryController =
                resourceCtrlProvider.provide(UpdateFwServiceResourceController.class, bmcConfig);

        return fwInventoryController.getFwInventory(FwInventoryEnum.BIOS);
    }

}
