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
import com.velvera.ssm.redfish.file.RedfishFileActionHandler;
import com.velvera.ssm.redfish.file.RedfishFileActionSupportedChecker;

import java.io.IOException;
import java.nio.file.Path;

/**
 * The RedfishUploadDmiInfoCommand class is an implementation of the
 * UploadDmiInfoCommand interface. It is responsible for uploading the DMI
 * information to the Redfish server.
 */
@Order(1)
public class RedfishUploadDmiInfoCommand
        extends AbstractRedfishCommand
        implements UploadDmiInfoCommand {

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        // The BMC is only asked about file-action support once the base-class check passes.
        if (!super.canExecute(errorCollector)) {
            return false;
        }

        RedfishFileActionSupportedChecker checker =
                new RedfishFileActionSupportedChecker(resourceCtrlProvider, bmcConfig);

        // A query failure is collected and reported as "cannot execute"; it is not propagated.
        try {
            return checker.checkSupported();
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
            RedfishFileActionHandler fileHandler = new RedfishFileActionHandler(resourceCtrlProvider,
                    bmcConfig);
            // The data is converted to a file, because the handler uploads from a file.
            Path sourcePath = DmiInfoConverter.covertToFile(dmiInfoData);
            // The upload uses the BIOS_NEW_DMI type, while downloads read BIOS_DMI.
            fileHandler.upload(sourcePath.toFile(), FileTypeEnum.BIOS_NEW_DMI);
        } catch (IOException | DmiConvertFailException e) {
            // Conversion and upload failures both surface as one BMC command exception for this
            // BMC.
            throw BMCCommandRequestException.as(bmcConfig, e);
        }
    }
}
