/*
 * Turns a BootOption into a single BootParameters request and sends it through a
 * SystemResourceController. changeBootOption stores the controller in an instance field first
 * because getBootOrderId reads that field, so the helpers work only after that assignment.
 * Unsupported devices are rejected before anything is built. Each setter switch fills only the
 * fields that belong to the chosen device and leaves the rest unset.
 */
package com.velvera.ssm.redfish.computersystem;

import com.intel.podm.client.resources.redfish.BootOptionResource;
import com.intel.podm.common.types.BootSourceMode;
import com.intel.podm.common.types.BootSourceState;
import com.intel.podm.common.types.BootSourceType;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.bios.bootoption.BootOption;
import com.velvera.ssm.bmc.bios.bootoption.ChangeBootOptionCommand;
import com.velvera.ssm.bmc.bios.bootoption.exception.UnsupportBootDeviceException;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.util.Optional;

/**
 * Handles 2 boot option inputs: HDD and Virtual CDROM.
 * <p>
 * HDD: BootSourceOverrideEnabled = Continuous, BootSourceOverrideMode = UEFI,
 * BootSourceOverrideTarget = Hdd.
 * <p>
 * Virtual CDROM: BootSourceOverrideTarget = UefiBootNext, BootNext = id of the virtual CDROM boot option.
 */
@Order(1)
public class RedfishChangeBootOptionCommand extends AbstractRedfishCommand implements ChangeBootOptionCommand {
    /**
     * Assigned on each changeBootOption call and read by getBootOrderId during the same call.
     */
    private SystemResourceController controller;

    static final String FAILED_TO_GET_BOOT_ORDER_ID = "Failed to get boot order ID.";
    static final String VIRTUAL_CDROM = "ATEN Virtual CDROM";

    @Override
    public void changeBootOption(BootOption bootOption, String deployDir, String workingDir) throws Exception {
        controller = resourceCtrlProvider.provide(SystemResourceController.class, bmcConfig);

        // This runs outside the try, so UnsupportBootDeviceException propagates unmapped and no
        // request is built.
        checkBootDeviceSupported(bootOption);

        try {
            BootParameters bootParameters = new BootParameters();
            setBootEnabled(bootOption, bootParameters);
            // This is the only step that queries the BMC before sending. For CDROM, a missing
            // virtual CDROM boot option throws ResourceRequestException here, which the catch
            // below maps, and changeBootOption is never sent.
            setBootNext(bootOption, bootParameters);
            setBootMode(bootOption, bootParameters);
            setBootDevice(bootOption, bootParameters);

            controller.changeBootOption(bootParameters);
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    private void checkBootDeviceSupported(BootOption bootOption) throws UnsupportBootDeviceException {
        BootOption.BootDeviceEnum bootDevice = bootOption.getBootDevice();

        // Only HDD and CDROM pass, so the default branches in the switches below are not reached
        // for accepted input.
        if (bootDevice != BootOption.BootDeviceEnum.BOOT_FROM_HDD
                && bootDevice != BootOption.BootDeviceEnum.BOOT_FROM_CDROM) {
            throw new UnsupportBootDeviceException();
        }
    }

    private void setBootEnabled(BootOption bootOption, BootParameters bootParameters) {
        // HDD sets Continuous, while CDROM leaves the override-enabled field unset.
        switch (bootOption.getBootDevice()) {
            case BOOT_FROM_HDD:
                bootParameters.setBootSourceOverrideEnabled(BootSourceState.CONTINUOUS);
                break;
            case BOOT_FROM_CDROM:
            default:
                break;
        }
    }

    private void setBootMode(BootOption bootOption, BootParameters bootParameters) {
        // Only HDD sets the mode, to UEFI. CDROM sends no mode.
        switch (bootOption.getBootDevice()) {
            case BOOT_FROM_HDD:
                bootParameters.setBootSourceOverrideMode(BootSourceMode.UEFI);
                break;
            case BOOT_FROM_CDROM:
            default:
                break;
        }
    }

    private void setBootDevice(BootOption bootOption, BootParameters bootParameters) {
        // HDD targets Hdd directly. CDROM targets UefiBootNext, which works together with the
        // BootNext id filled in by setBootNext.
        switch (bootOption.getBootDevice()) {
            case BOOT_FROM_HDD:
                bootParameters.setBootSourceOverrideTarget(BootSourceType.HDD);
                break;
            case BOOT_FROM_CDROM:
                bootParameters.setBootSourceOverrideTarget(BootSourceType.UEFI_BOOT_NEXT);
                break;
            default:
                break;
        }
    }

    private void setBootNext(BootOption bootOption, BootParameters bootParameters) throws ResourceRequestException {
        // Only CDROM needs BootNext, and it comes from the boot option resource found on the BMC.
        switch (bootOption.getBootDevice()) {
            case BOOT_FROM_CDROM: {
                String bootOrderId = getBootOrderId();
                bootParameters.setBootNext(bootOrderId);
                break;
            }
            case BOOT_FROM_HDD:
            default:
                break;
        }
    }

    private String getBootOrderId() throws ResourceRequestException {
        // Returns the resource id of the boot option that the virtual CDROM predicate matches. If
        // none matches, it throws ResourceRequestException with FAILED_TO_GET_BOOT_ORDER_ID.
        Optional<BootOptionResource> result = controller.findBootOptionResource(new IsVirtualCDROMBootOptionPredicate());

        if (result.isPresent()) {
            return result.get().getId();
        }

        throw new ResourceRequestException(FAILED_TO_GET_BOOT_ORDER_ID);
    }
}
