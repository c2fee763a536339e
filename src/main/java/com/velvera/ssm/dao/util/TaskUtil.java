/*
 * Static helpers for following Redfish tasks that BMC actions start. getTaskId takes the Location
 * URI of an action response, walks the members of the task service, loads each task, and returns
 * the id of the task whose TaskMonitor equals that URI. checkTaskTimeout turns an elapsed time
 * beyond its limit into a TimeoutException, and genLogString formats a titled log block.
 */
package com.velvera.ssm.dao.util;

import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.client.resources.redfish.TaskResource;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.response.ActionResponse;
import com.velvera.ssm.redfish.response.RedfishResponse;
import com.velvera.ssm.redfish.task.TaskServiceController;

import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeoutException;

public class TaskUtil {

    private TaskUtil() {}

    /**
     * Throws only when endTime - startTime is strictly greater than timeoutMillis, so an equal
     * elapsed time passes. The message reports whole seconds by integer division: a 90500 ms limit
     * is reported as 90 seconds.
     */
    public static void checkTaskTimeout(long startTime, long endTime, long timeoutMillis)
            throws TimeoutException {
        if (endTime - startTime > timeoutMillis) {
            String message =
                    String.format(TaskConsts.TIMEOUT_MESSAGE, timeoutMillis / 1000);

            throw new TimeoutException(message);
        }
    }

    public static String getTaskId(
            TaskServiceController taskController,
            BmcInterfaceConfig bmcConfig,
            RedfishResponse<ActionResponse> response)
            throws BMCCommandRequestException {
        // A response without a Location header fails with LOCATION_NOT_FOUND_MSG; otherwise the
        // URI overload does the lookup.
        Optional<URI> location = response.getLocation();
        if (!location.isPresent()) {
            throw new BMCCommandRequestException(TaskConsts.LOCATION_NOT_FOUND_MSG);
        }

        return getTaskId(taskController, bmcConfig, location.get());
    }

    /**
     * Returns the id of the first task, in reversed member order, whose TaskMonitor is assigned
     * and equals location. An empty member list and a walk with no match both end in
     * TASK_ID_NOT_FOUND_MSG. A ResourceRequestException from either request is converted through
     * BmcCmdRequestExceptionMapper using the BMC config.
     */
    public static String getTaskId(
            TaskServiceController taskController, BmcInterfaceConfig bmcConfig, URI location)
            throws BMCCommandRequestException {
        try {
            MembersListResource taskMemberList = taskController.getTasksMembersListResource();
            List<ODataId> taskOdataIds = taskMemberList.getMembers();
            if (taskOdataIds.isEmpty()) {
                throw new BMCCommandRequestException(TaskConsts.TASK_ID_NOT_FOUND_MSG);
            }

            // The newer task is in front.
            Collections.reverse(taskOdataIds);

            TaskResource taskRes;
            // Each member costs one getTaskResource request, and the loop stops at the first
            // match.
            for (ODataId odataId : taskOdataIds) {
                taskRes = taskController.getTaskResource(odataId.toUri());
                if (taskRes.getTaskMonitor().isAssigned()
                        && taskRes.getTaskMonitor().get().equals(location)) {

                    return taskRes.getId();
                }
            }

            throw new BMCCommandRequestException(TaskConsts.TASK_ID_NOT_FOUND_MSG);
        } catch (ResourceRequestException ex) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, ex);
        }
    }

    /**
     * Example: ("Task", "done") gives "Task:" and "done", each followed by the platform line
     * separator; with empty content only the title line is returned.
     */
    public static String genLogString(String title, String content) {
        StringBuilder sb = new StringBuilder();
        sb.append(title).append(":").append(System.lineSeparator());
        if (!StringUtil.isEmpty(content)) {
            sb.append(content).append(System.lineSeparator());
        }
        return sb.toString();
    }
}
