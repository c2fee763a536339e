/*
 * Ciphers staged files into an archive, asks the BMC to import it, and later removes the local
 * copies. update sets the per-token folder and resolves one staged path per requested file type.
 * It then lets AesFileCipher write the ciphered archive into that folder and calls the manager
 * controller's importFile. cleanUp deletes what update made. The folder and the cipher object are
 * shared as fields, so cleanUp must follow update on the same instance, and an instance holds one
 * request's state at a time.
 */
package com.velvera.ssm.redfish.file;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.file.FileTypeEnum;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.RedfishConsts;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.manager.ManagerResourceController;
import com.velvera.ssm.redfish.swfru.RedfishResourcePathEnum;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The counterpart of RedfishExportFileHandler: the files staged under resource base path / auth
 * token / export_file_tmp / type name are tarred and ciphered with the token into
 * encrypt_import_file.tar.gz in the token folder, then the BMC is asked to import it.
 */
public class RedfishImportFileHandler implements IRedfishFileImport {
    private static final Logger LOGGER = LoggerFactory.getLogger(RedfishImportFileHandler.class);

    /**
     * Set by update; while it is still null, cleanUp has nothing to remove and returns at once.
     */
    private Path mTokenFolder = null;
    private IAllInOneFileImport mAllInOneFileObj = null;

    @Override
    public void update(FileActionRequest req, FileTypeEnum... fileTypeEnums) throws BMCCommandRequestException {
        mTokenFolder = Paths.get(RedfishResourcePathEnum.RESOURCE_BASE_PATH.value(), req.getAuthToken());
        // One path per type: a type named X gives base path / token / extract folder / X; no
        // existence check is made here.
        File[] files = Arrays.stream(fileTypeEnums)
                .map(type -> mTokenFolder.resolve(RedfishConsts.DEFAULT_EXTRACT_FOLDER).resolve(type.getName()).toFile())
                .toArray(File[]::new);

        // The auth token goes into the cipher's map under AUTH_TOKEN, with the token folder as
        // output; ciphering runs before the import call so the archive is already written when the
        // BMC is asked.
        mAllInOneFileObj = new AesFileCipher(Map.of(RedfishConsts.AUTH_TOKEN, req.getAuthToken()), mTokenFolder.toString(), files);
        mAllInOneFileObj.cipher();

        BmcInterfaceConfig config = req.getBmcConfig();
        try {
            RedfishResourceControllerProvider.get().provide(ManagerResourceController.class, config).importFile(req);
        } catch (ResourceRequestException e) {
            // The controller failure becomes the BMC command exception this method declares; files
            // already ciphered stay on disk until cleanUp runs.
            throw BmcCmdRequestExceptionMapper.map(config, e);
        }
    }

    /**
     * Removes the ciphered files and the token folder; failures are only logged.
     */
    @Override
    public void cleanUp() {
        if (mTokenFolder == null) {
            return;
        }
        try {
            if (mAllInOneFileObj != null) {
                mAllInOneFileObj.cleanUp();
            }
            // An IOException from the cipher cleanup or from this delete is only logged, and the
            // delete is skipped when the cipher cleanup throws.
            FileUtil.deleteRetry(mTokenFolder.toString());
        } catch (IOException e) {
            LOGGER.warn("Failed to clean folder={}", mTokenFolder, e);
        }
    }
}
