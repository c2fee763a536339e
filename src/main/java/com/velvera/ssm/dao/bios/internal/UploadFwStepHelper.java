/*
 * Uploads a BIOS image to the BMC through the Redfish update service and waits for the upload task
 * to settle. uploadFw sends the file and takes the task id from the response. It then polls every
 * five seconds until the task has an end time or is PENDING, checking the timeout before each
 * read. It finally accepts only the COMPLETED or PENDING state. The last polled task is kept in
 * taskInfo, and getTaskInfo exposes it for the next step.
 */
package com.velvera.ssm.dao.bios.internal;

import com.intel.podm.common.types.TaskState;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.dao.bios.exception.UploadFwFailedWhenTaskDoneException;
import com.velvera.ssm.dao.util.TaskUtil;
import com.velvera.ssm.exception.InterruptedExceptionHandler;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.firmware.UpdateFwServiceResourceController;
import com.velvera.ssm.redfish.firmware.UpdateParametersResource;
import com.velvera.ssm.redfish.response.ActionResponse;
import com.velvera.ssm.redfish.response.RedfishResponse;
import com.velvera.ssm.redfish.task.BmcTask;
import com.velvera.ssm.redfish.task.TaskServiceController;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The helpers for updating BIOS step:
 * <br>
 * Step 1. Upload BIOS image
 *
 */
public class UploadFwStepHelper {

    private static Logger logger = LoggerFactory.getLogger(UploadFwStepHelper.class);

    private static final int POLLING_INTERVAL_MS = 5 * 1000;

    private final BmcInterfaceConfig bmcConfig;

    private final long timeoutMillis;

    private final File image;

    private final TaskServiceController taskController;

    private final UpdateFwServiceResourceController updateServiceController;

    /**
     * Overwritten on every poll, so it holds the most recently read state; it is null until
     * uploadFw has polled at least once.
     */
    private BmcTask taskInfo;

    /**
     * Constructs UploadFwStepHelper with the given params.
     *
     * @param redfishResourceProvider resource controller provider, it is used to get redfish controller specified in redfish service
     * @param params BIOS update params provided by user
     */
    public UploadFwStepHelper(RedfishResourceControllerProvider redfishResourceProvider, UpdateBiosParams params) {
        bmcConfig = params.getBmcConfig();
        // Seconds become milliseconds; the 1000L factor keeps the product in long range.
        timeoutMillis = params.getTimeout() * 1000L;//user input is in Second, transform it to Milliseconds
        image = params.getImage();
        taskController = redfishResourceProvider.provide(TaskServiceController.class, bmcConfig);
        updateServiceController = redfishResourceProvider.provide(UpdateFwServiceResourceController.class, bmcConfig);
    }

    /**
     * Upload firmware. After uploading, the upload task is polled until it has an end time or is pending,
     * and the final task information is kept in taskInfo.
     *
     * @param startTime start time to upload firmware
     * @param uploadParams upload firmware params, to specify the image is for firmware or BIOS
     * @throws IOException exception while uploading binary image
     * @throws BMCCommandRequestException
     * @throws UploadFwFailedWhenTaskDoneException
     * @throws TimeoutException
     */
    public void uploadFw(long startTime, UpdateParametersResource uploadParams)
            throws IOException, BMCCommandRequestException, UploadFwFailedWhenTaskDoneException, TimeoutException {
        try {
        	final RedfishResponse<ActionResponse> response = uploadFileToBmc(uploadParams);

            String taskId = TaskUtil.getTaskId(taskController, bmcConfig, response);

            // The timeout is measured from the caller's startTime, so the upload transfer time
            // counts toward it.
            pollingUploadStatus(taskId, startTime);

            logInfo(">>> upload taskInfo", JacksonUtil.toJson(taskInfo));

            checkTaskCompleted();
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    private void checkTaskCompleted() throws UploadFwFailedWhenTaskDoneException{
        // Must run after pollingUploadStatus has set taskInfo. COMPLETED and PENDING both pass,
        // and every other state throws with the BMC's internal message.
        switch (taskInfo.getTaskState()) {
            case COMPLETED:
                break;
            case PENDING:
                break;
            default:
                final String errMsg = taskInfo.getInternalMsg();
                throw new UploadFwFailedWhenTaskDoneException(errMsg);
        }
    }


    private RedfishResponse<ActionResponse> uploadFileToBmc(UpdateParametersResource uploadParams)
            throws ResourceRequestException, IOException {
        logInfo(">>> upload request params", "image:" + image.getName());

        return updateServiceController.upload(uploadParams, image);
    }

    /**
     * Polling upload status
     * @param taskId
     * @param startTime
     * @throws ResourceRequestException
     * @throws TimeoutException
     */
    private void pollingUploadStatus(String taskId, long startTime) throws ResourceRequestException, TimeoutException {
        boolean isUploadDone = false;
        while (!isUploadDone) {
            final long endTime = System.currentTimeMillis();
            // Unlike UpdateBIOSHelper, lookups here are not retried, so a single failed
            // getTaskById call ends the upload with a ResourceRequestException.
            TaskUtil.checkTaskTimeout(startTime, endTime, timeoutMillis);

            taskInfo = taskController.getTaskById(taskId);

            // A PENDING task ends the wait even without an end time, and checkTaskCompleted
            // accepts that state.
            if (taskInfo.getEndTime().isPresent() || taskInfo.getTaskState() == TaskState.PENDING) {
                isUploadDone = true;
                continue;
            }

            ThreadUtil.sleep(POLLING_INTERVAL_MS, InterruptedExceptionHandler.PROPAGATE_EXCEPTION);
        }
    }

    public BmcTask getTaskInfo() {
        return taskInfo;
    }

    private void logInfo(String title, String content) {
        String msg = TaskUtil.genLogString(title, content);
        logger.info(msg);
    }

}
