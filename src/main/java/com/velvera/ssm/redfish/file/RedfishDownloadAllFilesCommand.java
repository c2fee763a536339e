/*
 * Runs a download-all command over the file-action API. canExecute first defers to the base check
 * and then probes the BMC for API support; a probe error is recorded and the command is declined.
 * downloadAllFile fetches every exportable file type into one folder, one call per type.
 */
package com.velvera.ssm.redfish.file;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.file.DownloadAllFilesCommand;
import com.velvera.ssm.bmc.file.FileTypeEnum;
import com.velvera.ssm.redfish.AbstractRedfishCommand;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(1)
public class RedfishDownloadAllFilesCommand extends AbstractRedfishCommand  implements DownloadAllFilesCommand {
    private static final Logger LOGGER = LoggerFactory.getLogger(RedfishDownloadAllFilesCommand.class);

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        if (!super.canExecute(errorCollector)) {
            return false;
        }

        RedfishFileActionSupportedChecker checker = new RedfishFileActionSupportedChecker(resourceCtrlProvider, bmcConfig);
        try {
            return checker.checkSupported();
        } catch (BMCCommandRequestException e) {
            errorCollector.add(getClass(), e);
            return false;
        }
    }

    @Override
    public void downloadAllFile(String downloadPath) {
       Path targetPath = Paths.get(downloadPath);
       downloadFile(targetPath);
    }

    /**
     * Each file is saved as targetPath/<type name>. A failure on one type is logged and the loop
     * moves on, so the folder can end up with only some of the files.
     */
    private void downloadFile(Path targetPath) {
        RedfishFileActionHandler fileHandler = new RedfishFileActionHandler(resourceCtrlProvider, bmcConfig);
        List<FileTypeEnum> exportFileList = Stream.of(FileTypeEnum.values())
                .filter(FileTypeEnum::canExport)
                .collect(Collectors.toList());

        for (FileTypeEnum typeEnum : exportFileList) {
            Path filePath = targetPath.resolve(typeEnum.getName());
            try {
                fileHandler.download(filePath, typeEnum);
            } catch (BMCCommandRequestException e) {
                LOGGER.warn("Failed to download {} on {}. ", typeEnum.getName(), bmcConfig.getIp(), e);
            }
        }
    }
}
