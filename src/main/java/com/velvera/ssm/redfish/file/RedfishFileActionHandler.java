/*
 * Drives file actions against one BMC. For a download it posts a generate action, polls the
 * returned task until it completes or the timeout passes, and then fetches the generated file. For
 * an upload it posts the file directly. REST errors are mapped to BMCCommandRequestException
 * through BmcCmdRequestExceptionMapper, and I/O errors are wrapped with
 * BMCCommandRequestException.as.
 */
package com.velvera.ssm.redfish.file;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.file.FileTypeEnum;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.response.ActionResponse;
import com.velvera.ssm.redfish.response.RedfishResponse;
import com.velvera.ssm.redfish.task.RedfishTaskUtil;
import com.velvera.ssm.redfish.task.TaskServiceController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishFileActionHandler {
    private static final Logger logger = LoggerFactory.getLogger(RedfishFileActionHandler.class);
    private RedfishResourceControllerProvider provider;
    private BmcInterfaceConfig bmcConfig;
    private static final long TIMEOUT_MS = 30000L; // 30 second

    public RedfishFileActionHandler(RedfishResourceControllerProvider provider, BmcInterfaceConfig bmcConfig) {
        this.provider = provider;
        this.bmcConfig = bmcConfig;
    }

    /**
     * The file type's name becomes the form's Name field, telling the BMC which configuration the
     * bytes are for.
     */
    public void upload(File file, FileTypeEnum fileType) throws BMCCommandRequestException {

        FileActionResourceController controller = provider.provide(FileActionResourceController.class, bmcConfig);
        String configName = fileType.getName();

        logger.info("Start uploading file {} to host {}...", configName, bmcConfig.getIp());

        UploadFileParameter uploadFileParam = createParameterForUploadFile(configName, file);
        try {
            controller.upload(uploadFileParam);
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        } catch (IOException e) {
            throw BMCCommandRequestException.as(bmcConfig, e);
        }

        logger.info("Uploaded file {} to host {} successfully.", configName, bmcConfig.getIp());
    }

    public void download(Path destPath, FileTypeEnum fileType) throws BMCCommandRequestException {
        download(destPath, fileType, TIMEOUT_MS);
    }

    /**
     * The order matters: the download is attempted only after the generate task has finished,
     * because a failure or timeout in waitForTaskDone throws before the download step.
     */
    public void download(Path destPath, FileTypeEnum fileType, long timeout) throws BMCCommandRequestException {

        FileActionResourceController controller = provider.provide(FileActionResourceController.class, bmcConfig);
        String configName = fileType.getName();

        logger.info("Start downloading file {} from host {}...", configName, bmcConfig.getIp());

        GenerateFileParameter generateFileParam = createParameterForGenerateFile(configName);
        try {
            RedfishResponse<ActionResponse> response = controller.generate(generateFileParam);
            waitForTaskDone(response, timeout);
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
        logger.debug("Generated file {} on host {} successfully.", configName, bmcConfig.getIp());

        DownloadFileParameter downloadFileParam = createParameterForDownloadFile(configName);
        try {
            controller.download(downloadFileParam, destPath.toString());
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        } catch (IOException e) {
            throw BMCCommandRequestException.as(bmcConfig, e);
        }
        logger.info("File {} is downloaded from host {} successfully. Saved at path '{}'.", configName, bmcConfig.getIp(), destPath);
    }

    /**
     * The timeout window starts after the task id is fetched, so for a 30000 ms timeout the id
     * lookup itself does not consume the budget.
     */
    private void waitForTaskDone(RedfishResponse<ActionResponse> response, long timeout) throws BMCCommandRequestException {
        TaskServiceController taskController = provider.provide(TaskServiceController.class, bmcConfig);

        String taskId = RedfishTaskUtil.getTaskId(taskController, bmcConfig, response);

        long startTime = System.currentTimeMillis();
        RedfishTaskUtil.waitForTaskComplete(taskId, taskController, bmcConfig, startTime, timeout);
    }

    /**
     * The generate and download parameters carry the same name, which is how the download targets
     * the file that generate produced.
     */
    private GenerateFileParameter createParameterForGenerateFile(String configName) {
        GenerateFileParameter parameter = new GenerateFileParameter();
        parameter.setName(configName);
        return parameter;
    }

    private DownloadFileParameter createParameterForDownloadFile(String configName) {
        DownloadFileParameter parameter = new DownloadFileParameter();
        parameter.setName(configName);
        return parameter;
    }

    private UploadFileParameter createParameterForUploadFile(String configName, File file) {
        UploadFileParameter parameter = new UploadFileParameter();
        parameter.setName(configName);

        parameter.setConfig(file);
        return parameter;
    }
}
