/*
 * Fixed message texts for locating Redfish tasks and waiting on them; TIMEOUT_MESSAGE takes a
 * single integer number of seconds through its %d.
 */
package com.velvera.ssm.dao.util;

/**
 * The common constants for Task.
 */
public final class TaskConsts {
    public static final String LOCATION_NOT_FOUND_MSG = "The location uri is not found in the response header.";
    public static final String TIMEOUT_MESSAGE = "The task was not completed within %d seconds.";

    public static final String TASK_ID_NOT_FOUND_MSG =
            "The task ID is not found in the TaskMonitor resource.";

    private TaskConsts() {
    }
}
