/*
 * Exports every file from the BMC over Redfish and copies the result to a local folder, but only
 * on a BMC that supports the legacy file action. canExecute first defers to the base class and
 * then asks RedfishFileActionSupportedChecker. downloadAllFile builds an HTTPS FileActionRequest
 * carrying a fresh token and the configured IPMI address and credentials. It hands that request to
 * RedfishExportFileHandler, copies the handler's export folder to the target path, and then has
 * the handler clean up.
 */
package com.velvera.ssm.redfish.file;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.file.DownloadAllFilesCommand;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.utils.RedfishCommandUtil;
import com.velvera.ssm.redfish.utils.TokenGenerator;

import java.io.IOException;

@Order(1)
public class RedfishLegacyDownloadAllFilesCommand extends AbstractRedfishCommand implements DownloadAllFilesCommand {
    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        if (!super.canExecute(errorCollector)) {
            return false;
        }

        RedfishFileActionSupportedChecker checker = new RedfishFileActionSupportedChecker(resourceCtrlProvider, bmcConfig);
        try {
            return checker.checkLegacySupported();
        } catch (BMCCommandRequestException e) {
            errorCollector.add(getClass(), e);
        }

        return false;
    }

    @Override
    public void downloadAllFile(String downloadPath) throws BMCCommandRequestException {
        String token = TokenGenerator.get().getToken();
        // The export location is the web context URL with "bmcResource" appended to it.
        String url = StringUtil.apendStrings(RedfishCommandUtil.fetchWebContextURL(), "bmcResource");
        FileActionRequest exportReq = new FileActionRequest().atImageUrl(url)
                .useTransferProtocol("https")
                .withAuthToken(token)
                .withIpmiConfig(bmcConfig.getIp(), bmcConfig.getId(), bmcConfig.getPasswd())
                .create();

        IRedfishFileExport handler = new RedfishExportFileHandler(resourceCtrlProvider);
        try {
            IAllInOneFileExport exportedFile = handler.getOuput(exportReq);
            String sourceFolder = exportedFile.getExportFolder();
            FileUtil.copy(sourceFolder, downloadPath);
        } catch (IOException e) {
            // IO failures from the export or the copy are wrapped, together with the BMC config,
            // into a BMCCommandRequestException.
            throw BMCCommandRequestException.as(bmcConfig, e);
        } finally {
            // cleanUp runs whether the export and copy succeed or fail, so the handler is released
            // on every path.
            handler.cleanUp();
        }

    }
}
