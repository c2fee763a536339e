package com.velvera.ssm.redfish.dmi;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.dmi.DmiConvertFailException;
import com.velvera.ssm.bmc.dmi.DmiInfoConverter;
import com.velvera.ssm.bmc.dmi.DmiInfoData;
import com.velvera.ssm.bmc.dmi.UploadDmiInfoCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.file.FileTypeEnum;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.file.RedfishFileActionSupportedChecker;
import com.velvera.ssm.redfish.file.RedfishFileUtil;

import java.io.IOException;
import java.nio.file.Path;

/**
 * The RedfishLegacyUploadDmiInfoCommand class is an implementation of the
 * UploadDmiInfoCommand interface. It is responsible for uploading the DMI
 * information to the Redfish server.
 */
@Order(1)
public class RedfishLegacyUploadDmiInfoCommand
        extends AbstractRedfishCommand
        implements UploadDmiInfoCommand {

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        // The BMC is only asked about legacy file-action support once the base-class check passes.
        if (!super.canExecute(errorCollector)) {
            return false;
        }

        RedfishFileActionSupportedChecker checker =
                new RedfishFileActionSupportedChecker(resourceCtrlProvider, bmcConfig);

        // A query failure is collected and reported as "cannot execute"; it is not propagated.
        try {
            return checker.checkLegacySupported();
        } catch (BMCCommandRequestException e) {
            errorCollector.add(getClass(), e);
            return false;
        }
    }

    /**
     * Uploads the provided DMI information to the BMC (Baseboard
     * Management Controller) Redfish server.
     *
     * @param dmiInfoData The DMI information data to be uploaded.
     * @throws BMCCommandRequestException if there is an issue during the upload
     *         process.
     */
    @Override
    public void upload(DmiInfoData dmiInfoData) throws BMCCommandRequestException {
        try {
            // The DMI data is written to a file first, because the upload helper takes a path.
            Path sourcePath = DmiInfoConverter.covertToFile(dmiInfoData);
            // The upload uses the BIOS_NEW_DMI type, while downloads read BIOS_DMI.
            RedfishFileUtil.upload(sourcePath, bmcConfig, FileTypeEnum.BIOS_NEW_DMI);

        } catch (IOException | DmiConvertFailException e) {
            // Conversion and upload failures both surface as one BMC command exception for this
            // BMC.
            throw BMCCommandRequestException.as(bmcConfig, e);
        }
    }
}
