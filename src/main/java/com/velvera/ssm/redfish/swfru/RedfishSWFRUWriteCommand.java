/*
 * Writes software FRU records through the newer Redfish file action. It downloads the current
 * SW_FRU file into a fresh temporary path, patches the given indices with SWFRUFileHandler, and
 * uploads the same file back with the same handler. Unlike the legacy writer, it does not fall
 * back to an empty file, and only IOException is wrapped. The temporary file is deleted whether
 * the write succeeds or fails.
 */
package com.velvera.ssm.redfish.swfru;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.file.FileTypeEnum;
import com.velvera.ssm.bmc.swfru.SWFRUData;
import com.velvera.ssm.bmc.swfru.SWFRUFileHandler;
import com.velvera.ssm.bmc.swfru.SWFRUWriteCommand;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.file.RedfishFileActionHandler;
import com.velvera.ssm.redfish.file.RedfishFileActionSupportedChecker;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(1)
public class RedfishSWFRUWriteCommand extends AbstractRedfishCommand implements SWFRUWriteCommand {

    private static Logger logger = LoggerFactory.getLogger(RedfishSWFRUWriteCommand.class);

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {

        if (!super.canExecute(errorCollector)) {
            return false;
        }

        RedfishFileActionSupportedChecker checker = new RedfishFileActionSupportedChecker(resourceCtrlProvider, bmcConfig);
        try {
            return checker.checkSupported();
        } catch (BMCCommandRequestException e) {
            errorCollector.add(this.getClass(), e);
            return false;
        }
    }

    @Override
    public void write(byte fruIndex, byte[] data) throws BMCCommandRequestException {
        Path swfruFile = null;
        try {
            // Get temp file path
            swfruFile = getTargetPath();

            // Download file from remote BMC
            RedfishFileActionHandler fileHandler = new RedfishFileActionHandler(resourceCtrlProvider, bmcConfig);
            // The download must succeed before patching; this read-modify-write keeps every other
            // index as the BMC has it.
            fileHandler.download(swfruFile, FileTypeEnum.SW_FRU);
            logger.debug("Download FRU file success. Path: {}", swfruFile);

            //write file
            SWFRUFileHandler handler = new SWFRUFileHandler(swfruFile);
            handler.write(fruIndex, data);

            //upload file to remote BMC
            fileHandler.upload(swfruFile.toFile(), FileTypeEnum.SW_FRU);
        } catch (IOException e) {
            // Only IOException is wrapped; a BMCCommandRequestException from the handler
            // propagates unchanged.
            throw BMCCommandRequestException.as(bmcConfig, e);
        } finally {
            if (swfruFile != null) {
                FileUtil.deleteEx(swfruFile.toString());
            }
        }
    }

    @Override
    public void write(SWFRUData aSwfruData) throws BMCCommandRequestException {
        Path swfruFile = null;
        try {
            // Get temp file path
            swfruFile = getTargetPath();

            // Download file from remote BMC
            RedfishFileActionHandler fileHandler = new RedfishFileActionHandler(resourceCtrlProvider, bmcConfig);
            fileHandler.download(swfruFile, FileTypeEnum.SW_FRU);

            //write file
            SWFRUFileHandler handler = new SWFRUFileHandler(swfruFile);
            // Entries are applied in map order with keys narrowed to a byte, so keys 1 and 257
            // both target index 1 and the later one wins.
            for (Map.Entry<Integer, byte[]> entry : aSwfruData.getData().entrySet()) {
                handler.write((byte) entry.getKey().intValue(), entry.getValue());
            }

            // Upload file to remote BMC
            fileHandler.upload(swfruFile.toFile(), FileTypeEnum.SW_FRU);
        } catch (IOException ex) {
            throw BMCCommandRequestException.as(bmcConfig, ex);
        } finally {
            if (swfruFile != null) {
                FileUtil.deleteEx(swfruFile.toString());
            }
        }
    }

    /**
     * Static counterpart of the read command's helper: it creates a new temporary folder and a
     * UUID-based SW_FRU file name for each call.
     */
    private static Path getTargetPath() throws IOException {
        Path targetPath = FileUtil.createTempFolder().toPath();

        String fileName = String.format("%s_%s", UniqueIdUtil.getUUID(), FileTypeEnum.SW_FRU.getName());

        return targetPath.resolve(fileName);
    }
}
