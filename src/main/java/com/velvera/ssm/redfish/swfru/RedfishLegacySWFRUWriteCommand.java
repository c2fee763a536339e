/*
 * Writes software FRU records to a BMC through the legacy Redfish import action as a
 * read-modify-write. It fetches the current file with the legacy read command's download,
 * overwrites the given indices locally, stages the file under a token folder and starts the
 * import. When the BMC exports no SW_FRU entry, it starts from a zero-filled file instead of
 * failing. The local file is deleted in every case.
 */
package com.velvera.ssm.redfish.swfru;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.exception.SWFRUNotInitialedException;
import com.velvera.ssm.bmc.file.FileTypeEnum;
import com.velvera.ssm.bmc.swfru.SWFRUData;
import com.velvera.ssm.bmc.swfru.SWFRUFileHandler;
import com.velvera.ssm.bmc.swfru.SWFRUWriteCommand;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.ipmi.util.LoggerUtil;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.file.FileActionRequest;
import com.velvera.ssm.redfish.file.RedfishFileActionSupportedChecker;
import com.velvera.ssm.redfish.file.RedfishImportFileHandler;
import com.velvera.ssm.redfish.utils.RedfishCommandUtil;
import com.velvera.ssm.redfish.utils.TokenGenerator;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(1)
public class RedfishLegacySWFRUWriteCommand extends AbstractRedfishCommand implements SWFRUWriteCommand {

    private static Logger logger = LoggerFactory.getLogger(RedfishLegacySWFRUWriteCommand.class);

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {

        if (!super.canExecute(errorCollector)) {
            return false;
        }

        RedfishFileActionSupportedChecker checker = new RedfishFileActionSupportedChecker(resourceCtrlProvider, bmcConfig);
        try {
            return checker.checkLegacySupported();
        } catch (BMCCommandRequestException e) {
            errorCollector.add(this.getClass(), e);
            return false;
        }
    }

    @Override
    public void write(byte fruIndex, byte[] data) throws BMCCommandRequestException {
        Path swfruFile = null;
        try {
            swfruFile = downloadSWFRUFile();
            SWFRUFileHandler handler = new SWFRUFileHandler(swfruFile);
            // Only the given index changes; the rest of the downloaded content is sent back as it
            // was.
            handler.write(fruIndex, data);

            importFileToBMC(swfruFile);
        } catch (Exception ex) {
            // Every exception, runtime ones included, is wrapped into BMCCommandRequestException.
            throw BMCCommandRequestException.as(bmcConfig, ex);
        } finally {
            if(swfruFile != null) {
                FileUtil.deleteEx(swfruFile.toString());
            }
        }
    }

    @Override
    public void write(SWFRUData aSwfruData) throws BMCCommandRequestException {
        Path swfruFile = null;
        try {
            swfruFile = downloadSWFRUFile();
            SWFRUFileHandler handler = new SWFRUFileHandler(swfruFile);

            // Entries are written in the map's iteration order, each key narrowed to a byte.
            for (Map.Entry<Integer, byte[]> entry : aSwfruData.getData().entrySet()) {
                handler.write((byte) entry.getKey().intValue(), entry.getValue());
            }

            importFileToBMC(swfruFile);
        } catch (Exception ex) {
            throw BMCCommandRequestException.as(bmcConfig, ex);
        } finally {
            if(swfruFile != null) {
                FileUtil.deleteEx(swfruFile.toString());
            }
        }
    }

    private Path downloadSWFRUFile() throws BMCCommandRequestException, IOException {
        try {
            // A separate read command, given this command's BMC config, supplies the download
            // step.
            RedfishLegacySWFRUReadCommand readCmd = new RedfishLegacySWFRUReadCommand();
            readCmd.setBMCInterfaceConfig(bmcConfig);
            Path swfruFile = readCmd.downloadFRUFileFromBmc();
            logger.debug("Write swfru file: {}", swfruFile.toAbsolutePath().toString());
            return swfruFile;
        } catch (SWFRUNotInitialedException ex) {
            logger.warn("{}", ex.getLogMessage());
            // This is the dest path computed during the download, whose folder was already created
            // there.
            Path path = ex.getSwfruPath().toAbsolutePath();

            logger.warn("Save empty sw_fru path: {}", path);
            // 65536 zero bytes. If the write leaves FRU 0 zero after its first byte, later reads
            // will still throw SWFRUNotInitialedException.
            byte[] data = new byte[256 * 256];
            Files.write(path, data);

            return path;
        }
    }

    private void importFileToBMC(Path fru) throws IOException, BMCCommandRequestException {
        String token = TokenGenerator.get().getToken();
        // The file is staged under base path / token / export_file_tmp / SW_FRU name, with the
        // same fresh token passed as the request's auth token.
        Path desPath = Paths.get(RedfishResourcePathEnum.RESOURCE_BASE_PATH.value(), token, "export_file_tmp", FileTypeEnum.SW_FRU.getName());
        FileUtil.copy(fru.toAbsolutePath().toString(), desPath.toAbsolutePath().toString());

        logger.trace("{} Prepare FRU File", LoggerUtil.getLogPrefix(bmcConfig));

        String url = StringUtil.apendStrings(RedfishCommandUtil.fetchWebContextURL(), "bmcResource", "/",
                "encrypt_import_file.tar.gz");
        logger.debug("{} Redfish resource url:{}", LoggerUtil.getLogPrefix(bmcConfig), url);

        //import file request
        FileActionRequest req = new FileActionRequest()
                .atImageUrl(url)
                .useTransferProtocol("https")
                .withAuthToken(token)
                .withIpmiConfig(bmcConfig.getIp(), bmcConfig.getId(), bmcConfig.getPasswd())
                .create();

        // start import file action
        RedfishImportFileHandler importHandler = new RedfishImportFileHandler();
        try {
            importHandler.update(req, FileTypeEnum.SW_FRU);
        } finally {
            // The import handler is cleaned up whether or not the update succeeds.
            importHandler.cleanUp();
        }
    }
}
