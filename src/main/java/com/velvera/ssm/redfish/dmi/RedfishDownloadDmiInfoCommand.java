/*
 * Downloads the BIOS DMI file from a Redfish BMC through RedfishFileActionHandler and converts it
 * into DmiInfoData. canExecute first runs the inherited check and then asks
 * RedfishFileActionSupportedChecker.checkSupported whether the file action is available. download
 * stages the file in a new temporary folder, and a finally block removes that folder whether the
 * conversion succeeds or fails.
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
import com.velvera.ssm.redfish.file.RedfishFileActionHandler;
import com.velvera.ssm.redfish.file.RedfishFileActionSupportedChecker;

import java.io.IOException;
import java.nio.file.Path;

/**
 * Retrieves DMI data from a Redfish server.
 */
@Order(1)
public class RedfishDownloadDmiInfoCommand
        extends AbstractRedfishCommand
        implements DownloadDmiInfoCommand {

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        // The inherited check runs first, so no Redfish query is made when it already rejects the
        // command.
        if (!super.canExecute(errorCollector)) {
            return false;
        }

        RedfishFileActionSupportedChecker checker =
                new RedfishFileActionSupportedChecker(resourceCtrlProvider, bmcConfig);

        try {
            // A request failure during the support check is recorded in errorCollector under this
            // class and turned into false instead of being propagated.
            return checker.checkSupported();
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
        // Declared outside the try so the finally block can see it. It stays null if creating the
        // temporary folder throws, and the null check then skips deletion.
        Path targetPath = null;
        try {
            targetPath = FileUtil.createTempFolder().toPath();
            // The downloaded file is named after the BIOS_DMI file type, inside the temporary
            // folder.
            Path dmiFilePath = targetPath.resolve(FileTypeEnum.BIOS_DMI.getName());

            RedfishFileActionHandler fileHandler =
                    new RedfishFileActionHandler(resourceCtrlProvider, bmcConfig);

            fileHandler.download(dmiFilePath, FileTypeEnum.BIOS_DMI);
            // Conversion must finish here, before the finally block deletes the folder that holds
            // the only copy of the file.
            return DmiInfoConverter.covertToDmiInfoData(dmiFilePath);

        } catch (IOException | DmiConvertFailException e) {
            // IO and conversion failures are wrapped with bmcConfig, so callers only see
            // BMCCommandRequestException.
            throw BMCCommandRequestException.as(bmcConfig, e);
        } finally {
            if (targetPath != null) {
                FileUtil.deleteEx(targetPath.toString());
            }
        }
    }
}
