/*
 * Reads software FRU records through the newer Redfish file action. For each call it downloads the
 * SW_FRU file into a fresh temporary path with RedfishFileActionHandler, reads the requested
 * indices, checks FRU 0 for initialisation and deletes the file. Unlike the legacy read, there is
 * no export bundle or staging folder. canExecute requires the non-legacy file action support.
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
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.file.RedfishFileActionHandler;
import com.velvera.ssm.redfish.file.RedfishFileActionSupportedChecker;

import java.io.IOException;
import java.nio.file.Path;
import java.util.stream.IntStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(1)
public class RedfishSWFRUReadCommand extends AbstractRedfishCommand implements SWFRUReadCommand {

    private static Logger logger = LoggerFactory.getLogger(RedfishSWFRUReadCommand.class);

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
    public byte[] read(byte fruIndex) throws BMCCommandRequestException {
        try {
            // getTargetPath runs before readInternal, so its temporary folder exists even if the
            // download fails.
            SWFRUData data = readInternal(IntStream.of(fruIndex), getTargetPath());
            return data.get((int) fruIndex);
        } catch (IOException e) {
            throw BMCCommandRequestException.as(bmcConfig, e);
        }
    }

    @Override
    public SWFRUData readSWFRUDataAll() throws BMCCommandRequestException {
        try {
            return readInternal(IntStream.range(0, 256), getTargetPath());
        } catch (IOException e) {
            throw BMCCommandRequestException.as(bmcConfig, e);
        }
    }

    @Override
    public SWFRUData readSWFRUData(int... aIndexs) throws BMCCommandRequestException {
        try {
            return readInternal(IntStream.of(aIndexs), getTargetPath());
        } catch (IOException e) {
            throw BMCCommandRequestException.as(bmcConfig, e);
        }
    }

    private SWFRUData readInternal(IntStream aIdxs, Path targetPath) throws IOException, BMCCommandRequestException {
        try {
            RedfishFileActionHandler fileHandler = new RedfishFileActionHandler(resourceCtrlProvider, bmcConfig);
            fileHandler.download(targetPath, FileTypeEnum.SW_FRU);
            logger.debug("Download FRU file success. Path: {}", targetPath);
            SWFRUData swfruData = new SWFRUData();
            SWFRUFileHandler handler = new SWFRUFileHandler(targetPath);

            // Indices are narrowed to a byte here, so 256 reads index 0 but is stored under key
            // 256.
            aIdxs.forEach(index -> swfruData.put(index, handler.read((byte) index)));

            byte[] fru0 = handler.read((byte) 0);
            // Throws when FRU 0 is all zero after its first byte, even though the requested data
            // was already read.
            if (checkIsFRU0DataAll0(fru0)) {
                throw new SWFRUNotInitialedException(bmcConfig);
            }

            return swfruData;
        } finally {
            if (targetPath != null) {
                // The downloaded file is deleted on success or failure. targetPath is non-null
                // because every caller passes getTargetPath's result.
                FileUtil.deleteRetry(targetPath.toString());
            }
        }
    }

    private boolean checkIsFRU0DataAll0(byte[] fru0) {
        for (int i = 1; i < fru0.length; i++) {
            if (fru0[i] != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each call gets a new temporary folder and a name made of a UUID plus the SW_FRU type name,
     * so concurrent reads do not share a file.
     */
    private Path getTargetPath() throws IOException {
        Path targetPath = FileUtil.createTempFolder().toPath();

        String fileName = String.format("%s_%s", UniqueIdUtil.getUUID(), FileTypeEnum.SW_FRU.getName());

        return targetPath.resolve(fileName);
    }
}
