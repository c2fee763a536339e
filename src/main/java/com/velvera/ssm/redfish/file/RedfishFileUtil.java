/*
 * Static helpers that move a single file between a local path and a BMC through the export/import
 * handlers, using a fresh token from TokenGenerator for each call. Both methods build a
 * FileActionRequest from the web context URL under bmcResource, the https protocol, the token and
 * the BMC's IP credentials.
 */
package com.velvera.ssm.redfish.file;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.file.FileTypeEnum;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.swfru.RedfishResourcePathEnum;
import com.velvera.ssm.redfish.utils.RedfishCommandUtil;
import com.velvera.ssm.redfish.utils.TokenGenerator;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

public class RedfishFileUtil {


    private RedfishFileUtil() {
    }

    /**
     * Exports the bundle, copies the file chosen by fileType's byte value to targetPath, and then
     * cleans up the handler's token directory.
     */
    public static void download(Path targetPath, BmcInterfaceConfig config, FileTypeEnum fileType) throws BMCCommandRequestException, IOException {

        String token = TokenGenerator.get().getToken();
        String url = StringUtil.apendStrings(RedfishCommandUtil.fetchWebContextURL(), "bmcResource");

        FileActionRequest exportReq = new FileActionRequest()
                .atImageUrl(url)
                .useTransferProtocol("https")
                .withAuthToken(token).
                withIpmiConfig(config.getIp(), config.getId(), config.getPasswd())
                .create();

        IRedfishFileExport handler = new RedfishExportFileHandler(RedfishResourceControllerProvider.get());
        IAllInOneFileExport exportedFile = handler.getOuput(exportReq);
        String source = exportedFile.getFilePath(fileType.getValue());
        FileUtil.copy(source, targetPath.toString());
        handler.cleanUp();
    }

    /**
     * The source file is first staged as RESOURCE_BASE_PATH/<token>/export_file_tmp/<type name>,
     * then the import handler is invoked with a URL naming encrypt_import_file.tar.gz under
     * bmcResource.
     */
    public static void upload(Path sourcePath, BmcInterfaceConfig config, FileTypeEnum fileType) throws BMCCommandRequestException, IOException {
        String token = TokenGenerator.get().getToken();

        Path desPath = Paths.get(RedfishResourcePathEnum.RESOURCE_BASE_PATH.value(), token, "export_file_tmp", fileType.getName());
        FileUtil.copy(sourcePath.toAbsolutePath().toString(), desPath.toAbsolutePath().toString());
        String url = StringUtil.apendStrings(RedfishCommandUtil.fetchWebContextURL(), "bmcResource", "/", "encrypt_import_file.tar.gz");

        FileActionRequest req = new FileActionRequest().atImageUrl(url).useTransferProtocol("https")
                .withAuthToken(token).withIpmiConfig(config.getIp(), config.getId(), config.getPasswd())
                .create();
        IRedfishFileImport importHandler = new RedfishImportFileHandler();
        importHandler.update(req, fileType);
        importHandler.cleanUp();
    }


}
