/*
 * Request failure that keeps the failed task and uses the task's JSON form as its message.
 */
package com.velvera.ssm.redfish.exceptions;

import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.redfish.task.BmcTask;

public class TaskUnknownFailureException extends ResourceRequestException {

	private static final long serialVersionUID = 1L;
	private final BmcTask task;
	
	/**
	 * Static so it can run inside the super(...) call, before any instance field exists.
	 */
	private static String convertTaskToMessage(BmcTask task) {
		return JacksonUtil.toJson(task);
	}

	public TaskUnknownFailureException(BmcTask task) {
		super(convertTaskToMessage(task));
		this.task=task;
	}

	public BmcTask getTask() {
		return task;
	}
}
