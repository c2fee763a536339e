/*
 * Downloads the BIOS DMI file from a Redfish BMC through the static RedfishFileUtil and converts
 * it into DmiInfoData. canExecute runs the inherited check and then
 * RedfishFileActionSupportedChecker.checkLegacySupported. download stages the file in a new
 * temporary folder, which a finally block removes after conversion or failure.
 */
package com.velvera.ssm.redfish.dmi;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.dmi.DmiConvertFailException;
import com.velvera.ssm.bmc.dmi.DmiInfoConverter;
import com.velvera.ssm.bmc.dmi.DmiInfoData;
import com.velvera.ssm.bmc.dmi.DownloadDmiInfoCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.file.FileTypeEnum;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.file.RedfishFileActionSupportedChecker;
import com.velvera.ssm.redfish.file.RedfishFileUtil;

import java.io.IOException;
import java.nio.file.Path;

/**
 * Retrieves DMI data from a Redfish server.
 */
@Order(1)
public class RedfishLegacyDownloadDmiInfoCommand
        extends AbstractRedfishCommand
        implements DownloadDmiInfoCommand {

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        // The inherited check runs first, so the legacy support query is skipped when it already
        // fails.
        if (!super.canExecute(errorCollector)) {
            return false;
        }

        RedfishFileActionSupportedChecker checker =
                new RedfishFileActionSupportedChecker(resourceCtrlProvider, bmcConfig);

        try {
            // Uses the legacy support check, which decides when this command applies instead of
            // the handler-based one. A request failure is recorded in errorCollector and reported
            // as false.
            return checker.checkLegacySupported();
        } catch (BMCCommandRequestException e) {
            errorCollector.add(getClass(), e);
            return false;
        }
    }

    /**
     * Downloads the BIOS DMI data from the Redfish server.
     *
     * @return DMI data
     * @throws BMCCommandRequestException if the download or the conversion fails
     */
    @Override
    public DmiInfoData download() throws BMCCommandRequestException {
        // Stays null if folder creation throws, so the finally block deletes only a folder that
        // was actually created.
        Path targetPath = null;
        try {
            targetPath = FileUtil.createTempFolder().toPath();
            Path dmiFilePath = targetPath.resolve(FileTypeEnum.BIOS_DMI.getName());

            // The static utility takes bmcConfig directly instead of going through
            // resourceCtrlProvider.
            RedfishFileUtil.download(dmiFilePath, bmcConfig, FileTypeEnum.BIOS_DMI);
            return DmiInfoConverter.covertToDmiInfoData(dmiFilePath);

        } catch (IOException | DmiConvertFailException e) {
            // IO and conversion failures both surface as BMCCommandRequestException tied to
            // bmcConfig.
            throw BMCCommandRequestException.as(bmcConfig, e);
        } finally {
            if (targetPath != null) {
                // Runs on success and failure alike. The converted result is already built by
                // then, so deleting the file does not affect the return value.
                FileUtil.deleteEx(targetPath.toString());
            }
        }
    }
}
