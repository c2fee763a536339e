/*
 * Drives the update phase of a BIOS update on a BMC through Redfish. update starts the update
 * action and takes the task id from the response's Location header. If there is no such header, it
 * reuses the upload task id when that task is PENDING. It then polls every five seconds until the
 * task has an end time, requires the COMPLETED state, and re-reads the task until it reports 100
 * percent. Every task lookup first checks the timeout against the caller's startTime and retries
 * up to three times. A ResourceRequestException is mapped to a BMCCommandRequestException.
 */
package com.velvera.ssm.dao.bios.internal;

import com.intel.podm.common.types.TaskState;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.updatefw.GetUpdateBiosArgsCommand;
import com.velvera.ssm.bmc.updatefw.UpdateBiosArguments;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.dao.bios.exception.UpdateBiosFailedWhenTaskDoneException;
import com.velvera.ssm.dao.util.TaskUtil;
import com.velvera.ssm.exception.InterruptedExceptionHandler;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.firmware.UpdateFwServiceResourceController;
import com.velvera.ssm.redfish.response.ActionResponse;
import com.velvera.ssm.redfish.response.RedfishResponse;
import com.velvera.ssm.redfish.task.BmcTask;
import com.velvera.ssm.redfish.task.TaskServiceController;

import java.net.URI;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateBIOSHelper {

    private static Logger logger = LoggerFactory.getLogger(UpdateBIOSHelper.class);

    /**
     * Delay between retries of a failed task lookup; it is static and not final, so every instance
     * shares it.
     */
    private static int waitMiliSeconds = 10000;

    private static final int POLLING_INTERVAL_MS = 5 * 1000;

    private static final int ONE_HUNDRED_PERCENT = 100;

    private final TaskServiceController taskController;

    private final BmcInterfaceConfig bmcConfig;

    /**
     * Converted from the user's seconds, for example 600 becomes 600000.
     */
    private final long timeoutMillis;

    private final UpdateFwServiceResourceController updateServiceController;

    private final BMCCommandProvider bmcCmdProvider;

    /**
     * Constructs UpdateBIOSHelper helper with the given params.
     * @param redfishResourceProvider resource controller provider, it is used to get redfish controller specified in redfish service
     * @param bmcCmdProvider  bmc command provider, it is used to get the BMC specific commands
     * @param updateBiosParams update bios params specified by user
     */
    public UpdateBIOSHelper( RedfishResourceControllerProvider redfishResourceProvider, BMCCommandProvider bmcCmdProvider,
                                    UpdateBiosParams updateBiosParams) {
        bmcConfig = updateBiosParams.getBmcConfig();
        // Multiplying by 1000L makes the result a long, so large second values do not overflow int
        // arithmetic.
        timeoutMillis = updateBiosParams.getTimeout() * 1000L;//user input is in Second, transform it to Milliseconds
        taskController = redfishResourceProvider.provide(TaskServiceController.class, bmcConfig);
        updateServiceController = redfishResourceProvider.provide(UpdateFwServiceResourceController.class, bmcConfig);
        this.bmcCmdProvider = bmcCmdProvider;
    }

    /**
     * update BIOS step 1: detect update argument
     * @return  update bios arguments
     * @throws BMCCommandRequestException
     */
    public UpdateBiosArguments detectUpdateArgs() throws BMCCommandRequestException {
        GetUpdateBiosArgsCommand cmd = bmcCmdProvider.createCommand(
                bmcConfig, GetUpdateBiosArgsCommand.class);
        return cmd.getUpdateBiosArgs();
    }

    /**
     * update BIOS step 2: update.
     * @param startTime upload step start time 
     * @param uploadTaskInfo task generated from upload command
     * @throws BMCCommandRequestException
     * @throws UpdateBiosFailedWhenTaskDoneException
     * @throws TimeoutException 
     */
    public void update(long startTime, BmcTask uploadTaskInfo)
            throws BMCCommandRequestException, UpdateBiosFailedWhenTaskDoneException, TimeoutException {
        try {
            final RedfishResponse<ActionResponse> response = updateServiceController.startUpdate();
            logInfo(">>> update response", JacksonUtil.toJson(response));

            final String updateTaskId = getUpdateTaskId(response, uploadTaskInfo);

            final BmcTask taskInfo = pollingUpdateStatus(startTime, updateTaskId);
            logInfo(">>> update taskInfo", JacksonUtil.toJson(taskInfo));

            // Runs only after polling has seen an end time, so the task state checked here is
            // final.
            checkTaskCompleted(startTime, updateTaskId, taskInfo);
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    private BmcTask pollingUpdateStatus(long startTime, String taskId) throws ResourceRequestException, TimeoutException {
        boolean isDone = false;
        BmcTask taskInfo = null;

        while (!isDone) {
            taskInfo = pollingTaskInfoById(startTime, taskId);

            // Turns a null task returned by getTaskById into a NullPointerException here, before
            // getEndTime is called.
            Objects.requireNonNull(taskInfo);

            // The loop has no iteration limit; only the timeout check in pollingTaskInfoById ends
            // it when no end time ever appears.
            if (taskInfo.getEndTime().isPresent()) {
                isDone = true;
                continue;
            }

            ThreadUtil.sleep(POLLING_INTERVAL_MS, InterruptedExceptionHandler.PROPAGATE_EXCEPTION);
        }

        return taskInfo;
    }

    private void checkTaskCompleted(long startTime, String updateTaskId, BmcTask taskInfo)
            throws UpdateBiosFailedWhenTaskDoneException, ResourceRequestException, TimeoutException {
        if (TaskState.COMPLETED == taskInfo.getTaskState()) {
            // A COMPLETED task may not yet report 100 percent, so it is re-read with no pause
            // between reads; only the timeout check bounds this loop.
            while (ONE_HUNDRED_PERCENT != taskInfo.getPercentage()) {
                taskInfo = pollingTaskInfoById(startTime, updateTaskId);
            }
        } else {
            // Any final state other than COMPLETED fails the update with the BMC's internal
            // message.
            throw new UpdateBiosFailedWhenTaskDoneException(taskInfo.getInternalMsg());
        }
    }

    private BmcTask pollingTaskInfoById(long startTime, String updateTaskId) throws ResourceRequestException, TimeoutException {
        // The timeout window starts at the caller's startTime, not at this lookup, so time spent
        // before this call counts against timeoutMillis.
        final long endTime = System.currentTimeMillis();
        TaskUtil.checkTaskTimeout(startTime, endTime, timeoutMillis);

        BmcTask taskInfo = null;
        int maxAttemps = 3;
        int currentAttemps = 1;
        // Example: three failed lookups run as attempt 1 fail, counter 2, sleep; attempt 2 fail,
        // counter 3, sleep; attempt 3 fail, counter 4 > 3, rethrow. That adds two waits of
        // waitMiliSeconds.
        while (currentAttemps <= maxAttemps) {
            try {
                taskInfo = taskController.getTaskById(updateTaskId);
                break;
            } catch (ResourceRequestException e) {
                if (++currentAttemps > maxAttemps) {
                    throw e;
                }

                ThreadUtil.sleep(waitMiliSeconds, InterruptedExceptionHandler.PROPAGATE_EXCEPTION);
            }

        }

        return taskInfo;
    }

    private String getUpdateTaskId(final RedfishResponse<ActionResponse> response, BmcTask uploadTaskInfo)
            throws BMCCommandRequestException {
        final Optional<URI> location = response.getLocation();

        // When there is no Location header, the upload task's id is reused only if that task is
        // still PENDING; otherwise the update fails.
        if (!location.isPresent()) {
            if (uploadTaskInfo.getTaskState() == TaskState.PENDING) {
                return uploadTaskInfo.getId();
            }
            throw new BMCCommandRequestException("The location uri is not found in the response header.");
        }

        return TaskUtil.getTaskId(taskController, bmcConfig, location.get());
    }

    private void logInfo(String title, String content) {
        String msg = TaskUtil.genLogString(title, content);
        logger.info(msg);
    }

}
