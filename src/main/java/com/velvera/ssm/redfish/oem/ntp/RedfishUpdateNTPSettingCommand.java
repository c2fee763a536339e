/*
 * Sends an NTP configuration (daylight saving, enable flag, primary and secondary servers) to the
 * BMC's manager NTP resource over Redfish. When the BMC answers asynchronously, it polls the
 * resulting task until that task ends. updateNTPSetting first looks up the NTP resource URI,
 * builds the request body with createNTPResource, and sends it. An OK status finishes at once,
 * while ACCEPTED hands off to waitForTaskDone, which reads the task ID from the response body,
 * re-reads the task every few seconds and then requires a COMPLETED state. Redfish request errors
 * are turned into BMC command exceptions through BmcCmdRequestExceptionMapper.
 */
package com.velvera.ssm.redfish.oem.ntp;

import com.intel.podm.common.types.TaskState;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.oem.ntp.NTPSettingCommandResource;
import com.velvera.ssm.bmc.oem.ntp.UpdateNTPParameter;
import com.velvera.ssm.bmc.oem.ntp.UpdateNTPSettingCommand;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.exceptions.TaskUnknownFailureException;
import com.velvera.ssm.redfish.manager.ManagerResourceController;
import com.velvera.ssm.redfish.response.ActionResponse;
import com.velvera.ssm.redfish.response.RedfishResponse;
import com.velvera.ssm.redfish.task.BmcTask;
import com.velvera.ssm.redfish.task.TaskServiceController;

import java.net.URI;
import java.util.Optional;

/**
 * Update NTP setting for Redfish
 */
@Order(1)
public class RedfishUpdateNTPSettingCommand extends AbstractRedfishCommand implements UpdateNTPSettingCommand {
    /**
     * Upper bound on re-reads of the task; with the 3000 ms interval the wait gives up after 25 ×
     * 3 s = 75 s of sleeping.
     */
    private static final int RETRY_MAX_COUNT = 25;
    private static final Long POLLING_INTERVAL_MS = 3000L;
    /**
     * Message used when the poll limit is reached; FAILED_UPDATE_SETTING covers any response
     * status other than OK or ACCEPTED.
     */
    private static final String UPDATE_NTP_TIMEOUT = "Timeout for updating the NTP setting.";
    private static final String FAILED_UPDATE_SETTING = "Failed to update the NTP setting.";

    /**
     * Update NTP setting
     * @param parameter - UpdateNTPParameter
     * @throws BMCCommandRequestException
     */
    @Override
    public void updateNTPSetting(UpdateNTPParameter parameter) throws BMCCommandRequestException {
        // The controller is bound to this command's bmcConfig, so the URI lookup and the update
        // both go to the same BMC.
        ManagerResourceController controller = resourceCtrlProvider.provide(ManagerResourceController.class, bmcConfig);

        URI uri;
        try {
            // The URI is read from the BMC rather than built locally; if this lookup fails, the
            // error is mapped and no update is sent.
            uri = controller.getNTPResource().getUri();
        } catch (ResourceRequestException e1) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e1);
        }
        NTPSettingCommandResource resource = createNTPResource(parameter);
        try {
            RedfishResponse<ActionResponse> redfishResponse = controller.updateNTPResource(uri, resource);
            // OK means the BMC applied the setting directly. ACCEPTED means it created a task
            // whose outcome must still be checked, so skipping waitForTaskDone would report
            // success before the change is known to have worked.
            switch (redfishResponse.getStatus()) {
                case OK:
                    break;
                case ACCEPTED:
                    waitForTaskDone(redfishResponse);
                    break;
                default:
                    throw new BMCCommandRequestException(FAILED_UPDATE_SETTING);
            }

        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * Creates NTP setting command resource
     *
     * @param parameter - UpdateNTPParameter
     * @return - NTPSettingCommandResource
     */
    private NTPSettingCommandResource createNTPResource(UpdateNTPParameter parameter) {
        NTPSettingCommandResource resource = new NTPSettingCommandResource();
        resource.setDaylightSavingTime(parameter.isDaylightSavingTime());
        resource.setNtpEnable(parameter.isNtpEnable());
        resource.setPrimaryNtpServer(parameter.getPrimaryNtpServer());
        resource.setSecondaryNtpServer(parameter.getSecondaryNtpServer());
        return resource;
    }

    /**
     * Waits for task done
     *
     * @param response - returned value of redfish call
     * @throws BMCCommandRequestException
     */
    private void waitForTaskDone(RedfishResponse<ActionResponse> response) throws BMCCommandRequestException {
        TaskServiceController taskController = resourceCtrlProvider.provide(TaskServiceController.class, bmcConfig);
        // The task ID comes from the action response body; an ACCEPTED reply with no body fails
        // here before any polling starts.
        String taskId = fetchTaskId(response);

        try {
            BmcTask task = taskController.getTaskById(taskId);
            boolean isTaskDone = false;
            int retryCount = 0;
            // The task counts as finished once it reports an end time, whatever its state; success
            // or failure is judged afterwards by checkTaskCompleted. Each pass without an end time
            // sleeps, re-reads the task and increments retryCount.
            while (!isTaskDone) {
                if (task.getEndTime().isPresent()) {
                    isTaskDone = true;
                } else {
                    ThreadUtil.sleep(POLLING_INTERVAL_MS);
                    task = taskController.getTaskById(taskId);
                    // Pre-increment: the 25th re-read reaches RETRY_MAX_COUNT and raises the
                    // timeout, so at most 25 sleeps happen.
                    if (++retryCount == RETRY_MAX_COUNT) {
                        throw new BMCCommandRequestException(UPDATE_NTP_TIMEOUT);
                    }
                }
            }
            checkTaskCompleted(task);
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * Fetches the task ID in redfish response
     * @param response - returned value of redfish call
     * @return Task ID
     * @throws BMCCommandRequestException
     */
    private String fetchTaskId(RedfishResponse<ActionResponse> response) throws BMCCommandRequestException {
        Optional<ActionResponse> responseOpt = response.getEntity();
        if (responseOpt.isPresent()) {
            return responseOpt.get().getTaskId();
        } else {
            throw new BMCCommandRequestException("Failed to get the task ID.");
        }
    }

    /**
     * Checks the task is completed
     *
     * @param task - BmcTask
     * @throws ResourceRequestException
     */
    private void checkTaskCompleted(BmcTask task) throws ResourceRequestException {
        // A task that ended in any state other than COMPLETED, for example one with an end time
        // that failed, is raised as TaskUnknownFailureException carrying the task.
        if (TaskState.COMPLETED != task.getTaskState()) {
            throw new TaskUnknownFailureException(task);
        }
    }
}
