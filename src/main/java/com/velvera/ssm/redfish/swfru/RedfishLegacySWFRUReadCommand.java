/*
 * Reads software FRU records from a BMC through the legacy Redfish export action. The BMC exports
 * a bundle, the SW_FRU entry from that bundle is copied to a local file under the resource base
 * path, the requested indices are read from that copy with SWFRUFileHandler, and the copy is then
 * deleted. The three public read methods all go through readInternal, which calls
 * downloadFRUFileFromBmc. That download method is package-visible so the legacy write command can
 * reuse it to get a local copy it can edit. canExecute checks that the BMC offers the legacy file
 * action at all.
 */
package com.velvera.ssm.redfish.swfru;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.exception.SWFRUNotInitialedException;
import com.velvera.ssm.bmc.file.FileTypeEnum;
import com.velvera.ssm.bmc.swfru.SWFRUData;
import com.velvera.ssm.bmc.swfru.SWFRUFileHandler;
import com.velvera.ssm.bmc.swfru.SWFRUReadCommand;
import com.velvera.ssm.common.Features;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.ipmi.util.LoggerUtil;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.file.FileActionRequest;
import com.velvera.ssm.redfish.file.IAllInOneFileExport;
import com.velvera.ssm.redfish.file.IRedfishFileExport;
import com.velvera.ssm.redfish.file.RedfishExportFileHandler;
import com.velvera.ssm.redfish.file.RedfishFileActionSupportedChecker;
import com.velvera.ssm.redfish.utils.RedfishCommandUtil;
import com.velvera.ssm.redfish.utils.TokenGenerator;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.IntStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(1)
public class RedfishLegacySWFRUReadCommand extends AbstractRedfishCommand implements SWFRUReadCommand {

    private static Logger logger = LoggerFactory.getLogger(RedfishLegacySWFRUReadCommand.class);

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {

        // The base checks run first, so the BMC is only queried for legacy support once they pass.
        if (!super.canExecute(errorCollector)) {
            return false;
        }

        RedfishFileActionSupportedChecker checker = new RedfishFileActionSupportedChecker(resourceCtrlProvider, bmcConfig);
        try {
            return checker.checkLegacySupported();
        } catch (BMCCommandRequestException e) {
            // A failed support query is recorded in the collector and treated as "not supported"
            // instead of being thrown.
            errorCollector.add(this.getClass(), e);
            return false;
        }
    }

    @Override
    public byte[] read(byte fruIndex) throws BMCCommandRequestException {
        try {
            SWFRUData data = readInternal(IntStream.of(fruIndex));
            // The byte is sign-extended the same way here as in IntStream.of, so the key always
            // matches. For example, byte -1 is both stored and fetched under key -1.
            return data.get((int) fruIndex);
        } catch (IOException e) {
            throw BMCCommandRequestException.as(bmcConfig, e);
        }
    }

    @Override
    public SWFRUData readSWFRUDataAll() throws BMCCommandRequestException {
        try {
            // 0..255 covers all 256 distinct values that the later (byte) cast can produce.
            return readInternal(IntStream.range(0, 256));
        } catch (IOException e) {
            throw BMCCommandRequestException.as(bmcConfig, e);
        }
    }

    @Override
    public SWFRUData readSWFRUData(int... aIndexs) throws BMCCommandRequestException {
        try {
            // With no indices the result is empty, but the download and the FRU 0 check still run.
            return readInternal(IntStream.of(aIndexs));
        } catch (IOException e) {
            throw BMCCommandRequestException.as(bmcConfig, e);
        }
    }

    private SWFRUData readInternal(IntStream aIdxs) throws IOException, BMCCommandRequestException {
        Path fruPath = null;
        try {
            fruPath = downloadFRUFileFromBmc();
            logger.debug("Download FRU file success. Path: {}", fruPath);
            SWFRUData swfruData = new SWFRUData();
            SWFRUFileHandler handler = new SWFRUFileHandler(fruPath);

            // Each int is narrowed to a byte before reading, so 256 reads index 0 but is stored
            // under key 256.
            aIdxs.forEach(index -> swfruData.put(index, handler.read((byte) index)));

            // FRU 0 is always read, whatever was requested, and serves only as the initialisation
            // check.
            byte[] fru0 = handler.read((byte) 0);
            // If every byte of FRU 0 after the first is zero, the data counts as uninitialised,
            // and the call throws even though the requested indices were already read.
            if (checkIsFRU0DataAll0(fru0)) {
                throw new SWFRUNotInitialedException(bmcConfig);
            }

            return swfruData;
        } finally {
            // The local copy is removed on success and on failure. fruPath is null only when the
            // download itself threw.
            if(fruPath != null) {
                FileUtil.deleteRetry(fruPath.toString());
            }
        }
    }

    /**
     * Byte 0 is skipped. An empty or one-byte array counts as all zero and returns true.
     */
    private boolean checkIsFRU0DataAll0(byte[] fru0) {
        for (int i = 1; i < fru0.length; i++) {
            if (fru0[i] != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the path of a local copy; the caller owns that file and must delete it.
     */
    Path downloadFRUFileFromBmc() throws BMCCommandRequestException, IOException {
        // generate token for image url
        String token = TokenGenerator.get().getToken();
        logger.trace("{} Prepare FRU File", LoggerUtil.getLogPrefix(bmcConfig));

        String url = StringUtil.apendStrings(RedfishCommandUtil.fetchWebContextURL(), "bmcResource");
        logger.debug("{} Redfish resource url:{}", LoggerUtil.getLogPrefix(bmcConfig), url);

        // build image request
        FileActionRequest exportReq = new FileActionRequest()
                .atImageUrl(url)
                .useTransferProtocol("https")
                .withAuthToken(token)
                .withIpmiConfig(bmcConfig.getIp(), bmcConfig.getId(), bmcConfig.getPasswd())
                .create();

        IRedfishFileExport handler = new RedfishExportFileHandler(resourceCtrlProvider);

        // Declared outside the try so the finally block can clean up the exported bundle even when
        // a later step fails.
        IAllInOneFileExport exportedFile = null;
        try {
            exportedFile = handler.getOuput(exportReq);
            String source = exportedFile.getFilePath(FileTypeEnum.SW_FRU.getValue());
            // dest is computed before the null check so the exception can carry it. The legacy
            // write command writes an empty file to that path.
            Path dest = getSWFRUDescPath(UniqueIdUtil.getUUID(), token);
            // An export without an SW_FRU entry is reported as SWFRUNotInitialedException.
            if(source == null) {
                throw new SWFRUNotInitialedException(bmcConfig, dest);
            }

            // A stale file at dest is removed before the copy.
            if (dest.toFile().exists()) {
                FileUtil.deleteEx(dest.toString());
            }

            logger.debug("Copy sw_fru from {} to {}", source, dest);
            FileUtil.copy(source, dest.toString());
            return dest;
        } catch (Exception ex) {
            ex.printStackTrace();
            // The same exception is rethrown. Cleanup only removes the handler's and the bundle's
            // files, so the copy at dest survives.
            throw ex;
        } finally {
            handler.cleanUp();

            if(exportedFile != null) {
                exportedFile.cleanUp();
            }
        }
    }

    /**
     * The only caller passes a fresh unique id as the first argument, so each download gets its
     * own folder under the base path. The folder is created on demand.
     */
    private static Path getSWFRUDescPath(String ip, String aToken) {
        String basePathStr = Features.value(RedfishResourcePathEnum.RESOURCE_BASE_PATH);
        Path serverFolder = Paths.get(basePathStr, ip);
        if (!serverFolder.toFile().exists()) {
            FileUtil.createFolder(serverFolder.toAbsolutePath().toString());
        }

        Path dest = serverFolder.resolve(downloadFileName(aToken)).toAbsolutePath();
        return dest;
    }

    /**
     * Produces the local file name as token, underscore, then the SW_FRU type name.
     */
    public static String downloadFileName(String aToken) {
        return aToken + "_" + FileTypeEnum.SW_FRU.getName();
    }
}
