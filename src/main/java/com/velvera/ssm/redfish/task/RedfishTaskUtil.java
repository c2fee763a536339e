/*
 * Turns the response of a Redfish action into a task ID, then polls that task until it finishes.
 * The response overload of getTaskId reads the Location header and hands it to the URI overload.
 * That overload lists the tasks through TaskServiceController, walks them newest first, and
 * matches each task's TaskMonitor against the location. waitForTaskComplete polls getTaskById once
 * per loop pass, checking the elapsed time before each poll, and returns only when the task has an
 * end time and the state COMPLETED. Resource request failures and timeouts are rethrown as
 * BMCCommandRequestException tied to the given BMC config.
 */
package com.velvera.ssm.redfish.task;

import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.client.resources.redfish.TaskResource;
import com.intel.podm.common.types.TaskState;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.exception.InterruptedExceptionHandler;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.exceptions.TaskUnknownFailureException;
import com.velvera.ssm.redfish.response.ActionResponse;
import com.velvera.ssm.redfish.response.RedfishResponse;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static helpers and no shared state; the private constructor stops instantiation.
 */
public final class RedfishTaskUtil {
    private static final Logger logger = LoggerFactory.getLogger(RedfishTaskUtil.class);

    private RedfishTaskUtil() {
    }

    public static String getTaskId(TaskServiceController taskController, BmcInterfaceConfig bmcConfig,
            RedfishResponse<ActionResponse> response) throws BMCCommandRequestException {
        // An action response without a Location header cannot be tied to a task, so it fails at
        // once instead of searching.
        Optional<URI> location = response.getLocation();
        if (!location.isPresent()) {
            throw new BMCCommandRequestException("The location uri is not found in the response header.");
        }
        return getTaskId(taskController, bmcConfig, location.get());
    }

    public static String getTaskId(TaskServiceController taskController, BmcInterfaceConfig bmcConfig, URI location)
            throws BMCCommandRequestException {
        try {
            final MembersListResource taskMemberList = taskController.getTasksMembersListResource();
            // Reversing this copy leaves the member list of the fetched resource untouched.
            final List<ODataId> taskOdataIds = new ArrayList<>(taskMemberList.getMembers());
            if (taskOdataIds.isEmpty()) {
                throw new BMCCommandRequestException("The task ID is not found in the TaskMonitor resource.");
            }
            // Search from the newest task first
            Collections.reverse(taskOdataIds);
            for (ODataId odataId : taskOdataIds) {
                TaskResource taskRes = taskController.getTaskResource(odataId.toUri());
                // isAssigned is checked first so get is only called on an assigned monitor;
                // URI.equals compares components, so a relative location does not match an
                // absolute monitor URI.
                if (taskRes.getTaskMonitor().isAssigned() && taskRes.getTaskMonitor().get().equals(location)) {
                    // The first match wins, so if two tasks share a monitor URI, the one later in
                    // the member list is returned.
                    return taskRes.getId();
                }
            }
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
        // Reached when tasks exist but none has a TaskMonitor equal to the location.
        throw new BMCCommandRequestException("The task ID is not found in the TaskMonitor resource.");
    }

    /**
     * startTime and timeout are in milliseconds and startTime comes from the caller, so time spent
     * before this call counts against the timeout.
     */
    public static void waitForTaskComplete(String taskId, TaskServiceController taskController,
            BmcInterfaceConfig bmcConfig, long startTime, long timeout) throws BMCCommandRequestException {
        BmcTask taskInfo;
        try {
            while (true) {
                // Despite its name this is just the current time for this poll; the timeout is
                // checked before every fetch, including the first.
                final long endTime = System.currentTimeMillis();
                checkTaskTimeout(startTime, endTime, timeout);
                taskInfo = taskController.getTaskById(taskId);
                // A present end time marks the task as finished whatever its outcome;
                // checkTaskComplete then decides whether it succeeded.
                if (taskInfo.getEndTime().isPresent()) {
                    checkTaskComplete(taskInfo);
                    return;
                }
                ThreadUtil.sleep(1000L, InterruptedExceptionHandler.PROPAGATE_EXCEPTION);
                // The progress logged is from the poll that just ran.
                logger.debug("The task for host {} is still running. Current progress is {}%.", bmcConfig.getIp(),
                        taskInfo.getPercentage());
            }
        } catch (TimeoutException e) {
            throw BMCCommandRequestException.as(bmcConfig, e);
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    private static void checkTaskComplete(BmcTask taskInfo) throws TaskUnknownFailureException {
        if (taskInfo.getTaskState() != TaskState.COMPLETED) {
            throw new TaskUnknownFailureException(taskInfo);
        }
    }

    /**
     * The check is strict, so elapsed equal to timeout still passes; the message uses integer
     * seconds, e.g. timeout 90500 reports 90 seconds.
     */
    public static void checkTaskTimeout(long startTime, long endTime, long timeout) throws TimeoutException {
        if (endTime - startTime > timeout) {
            final String message =
                    String.format("The task was not completed within %d seconds.", timeout / 1000);
            throw new TimeoutException(message);
        }
    }

}
