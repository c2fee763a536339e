/*
 * Exports a bundle from the BMC to local disk in four steps: ask the manager resource to export,
 * poll for the file under RESOURCE_BASE_PATH/<auth token>/export_file, wrap it in an
 * AesFileDecipher keyed by the token, and return that wrapper. getOuput stores the request, file
 * and wrapper in fields that cleanUp later relies on, so cleanUp should follow getOuput on the
 * same instance.
 */
package com.velvera.ssm.redfish.file;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.manager.ManagerResourceController;
import com.velvera.ssm.redfish.swfru.RedfishResourcePathEnum;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishExportFileHandler implements IRedfishFileExport {
    private static Logger logger = LoggerFactory.getLogger(RedfishExportFileHandler.class);
    private FileActionRequest   mExportRequest  = null;
    private IAllInOneFileExport mAllInOneFileObj= null;
    private File                mExportFile     = null;

    /**
     * Together with WAIT_INTERVAL (ms), this bounds polling to 10 existence checks with 9
     * one-second sleeps between them.
     */
    private static final int RETRY_TIMES = 10;
    private static final int WAIT_INTERVAL = 1000;
    private final RedfishResourceControllerProvider resourceCtrlProvider;

    public RedfishExportFileHandler(RedfishResourceControllerProvider resourceCtrlProvider) {
        this.resourceCtrlProvider = resourceCtrlProvider;
    }

    /**
     * Starts the export through the manager controller and maps any REST failure to a BMC command
     * exception for this config.
     */
    private void doHandshaking() throws BMCCommandRequestException {
        BmcInterfaceConfig config = mExportRequest.getBmcConfig();
        ManagerResourceController managerController = resourceCtrlProvider.provide(ManagerResourceController.class, config);

        try {
            managerController.exportFile(mExportRequest);
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(config, e);
        }
    }

    /**
     * Trace: attempt runs 1..9 inside the loop, sleeping after each failed check, and exits once
     * attempt reaches 10. The final check catches a file that appeared during the last sleep.
     */
    private boolean waitForFileCreated(Path resource) {
        File timestamp = resource.resolve("export_file").toFile();
        int attempt = 1;
        do {
            if (timestamp.exists()) {
                return true;
            }

            logger.debug("Waiting for the file {} to be generated. times : {}", "export_file", attempt);
            attempt++;
            ThreadUtil.sleep(WAIT_INTERVAL);
        } while (attempt < RETRY_TIMES);

        if (timestamp.exists()) {
            return true;
        }

        return false;
    }

    @Override
    public IAllInOneFileExport getOuput(FileActionRequest aRequest) throws BMCCommandRequestException {
        mExportRequest = aRequest;

        doHandshaking();

        // resource base path / auth token
        Path resource = Paths.get(RedfishResourcePathEnum.RESOURCE_BASE_PATH.value(), mExportRequest.getAuthToken());
        logger.debug("resource : {}", resource.toString());

        if (!waitForFileCreated(resource)) {
            throw new BMCCommandRequestException("File not uploaded within 10 seconds.");
        }
        mExportFile = resource
                .resolve("export_file")
                .toFile();

        Map<String, String> codes = new HashMap<String, String>();

        // The decipher receives the auth token under the key AUTH_TOKEN.
        codes.put("AUTH_TOKEN", aRequest.getAuthToken());
        mAllInOneFileObj = new AesFileDecipher(mExportFile, codes);

        return mAllInOneFileObj;
    }

    /**
     * Each step's failure is only logged, so the folder step still runs when deleting the file
     * fails.
     */
    @Override
    public void cleanUp(){
        try {
            cleanFile();
        } catch (IOException e) {
            logger.warn("Failed to clean file={}", mExportFile, e);
        }

        try {
            cleanFolder();
        } catch (IOException e){
            logger.warn("Failed to clean folder={}", "export_file_tmp", e);
        }
    }

    private void cleanFile() throws IOException {
        if (null == mExportFile)
            return;

        FileUtil.deleteRetry(mExportFile.getAbsolutePath());
    }

    /**
     * Skipped when getOuput never produced a bundle. Otherwise it lets the bundle clean up first,
     * then deletes the token directory that held export_file.
     */
    private void cleanFolder() throws IOException {
        if (null == mAllInOneFileObj)
            return;

        mAllInOneFileObj.cleanUp();
        FileUtil.deleteRetry(mExportFile.getParentFile().getAbsolutePath());
    }
}
