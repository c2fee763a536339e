/*
 * Reads and deletes Redfish task resources under /redfish/v1/TaskService/Tasks through the web
 * client inherited from AbstractResourceController, and maps each TaskResource into a BmcTask.
 * getTasks fetches the member list and then each member in turn, while getTaskById builds a task
 * URI from a checked ID. Both paths go through setTask, which copies the fields, turns timestamps
 * into epoch milliseconds and takes the percentage from whichever of two properties is set.
 */
package com.velvera.ssm.redfish.task;

import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.client.resources.redfish.TaskMessageObject;
import com.intel.podm.client.resources.redfish.TaskResource;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.TaskState;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The controller for Task resource of Redfish.
 *
 */
public class TaskServiceController extends AbstractResourceController<TaskServiceController> {
    private static Logger logger = LoggerFactory.getLogger(TaskServiceController.class);

    
    public MembersListResource getTasksMembersListResource() throws ResourceRequestException {
        return getWebClient().doGet(URI.create("/redfish/v1/TaskService/Tasks"),
                MembersListResource.class);
    }
    
    /**
     * Returns the body as an unparsed string, for callers that need fields TaskResource does not
     * map.
     */
    public String getTaskRawContent(URI odataId) throws ResourceRequestException {
    	return getWebClient().doGet(odataId, String.class);
    }
    
    public TaskResource getTaskResource(URI odataId) throws ResourceRequestException {
    	return getWebClient().doGet(odataId, TaskResource.class);
    }
    
    /**
     * The URI is built by appending "/" and the ID to the collection path, the same way
     * getTaskById builds it.
     */
    public void deleteTaskResource(String taskId) throws ResourceRequestException {
        final String taskUri = StringUtil.apendStrings("/redfish/v1/TaskService/Tasks", "/", taskId);
        deleteResource(URI.create(taskUri));
    }
    
    /**
     * Retrieves the current list of tasks.
     * 
     * @return List of tasks
     * @throws ResourceRequestException
     */
    public List<BmcTask> getTasks() throws ResourceRequestException {
        // Issues one GET per member, one after another; a failure on any member aborts the whole
        // list as a runtime exception from setTask(ODataId).
        MembersListResource taskMembersListResource = getTasksMembersListResource();
        if (taskMembersListResource.getMembers().isEmpty()) {
            return Collections.emptyList();
        }
        
        // Stream.toList returns an unmodifiable list.
        return taskMembersListResource.getMembers().stream().map(this::setTask).toList();
    }

    public BmcTask getTaskById(String taskId) throws ResourceRequestException {
        // Only letters, digits, underscore and hyphen are allowed, at least one, so the ID can go
        // straight into the path: "12" gives /redfish/v1/TaskService/Tasks/12, while "1/2" is
        // rejected.
        if (taskId == null || !taskId.matches("^[a-zA-Z0-9_-]+$")) {
            throw new IllegalArgumentException("Invalid taskId");
        }
        final String taskUri = StringUtil.apendStrings("/redfish/v1/TaskService/Tasks", "/", taskId);
        logger.debug("uri: {}", taskUri);

        TaskResource res = getTaskResource(URI.create(taskUri));
        return setTask(res);
    }
    
    private BmcTask setTask(TaskResource res) {
        final BmcTask task = new BmcTask();
        task.setId(res.getId());
        task.setName(res.getName());
        task.setTaskState(res.getTaskState().get());
        task.setStartTime(trans(res.getStartTime()));
        task.setEndTime(trans(res.getEndTime()));
        // A task with no Messages property gets an empty list rather than null.
        List<Message> messages = setMessage(res.getMessages().orElse(Collections.emptyList()));
        task.setMessages(messages);
        task.setPercentage(fetchPercentage(res));
        // Rewraps the monitor as a java.util.Optional, empty when the resource has none.
        task.setTaskMonitor(Optional.ofNullable(res.getTaskMonitor().orElse(null)));
        return task;
    }

    /**
     * The string Percentage property takes precedence with its percent sign stripped, e.g. "45%"
     * gives 45; otherwise the integer PercentComplete is used.
     */
    private static int fetchPercentage(TaskResource res) {
        if (res.getPercentage().isAssigned()) {
            return Integer.parseInt(res.getPercentage().get().replace("%", ""));
        }
        return res.getPercentComplete().get();
    }

    private static List<Message> setMessage(List<TaskMessageObject> messageObjs) {
        final List<Message> messages = new ArrayList<>();
        for (final TaskMessageObject messageObj : messageObjs) {
            Message message = new Message();
            message.setMessageId(messageObj.getMessageId());
            message.setRelatedProperties(messageObj.getRelatedProperties());
            message.setMessage(messageObj.getMessage());
            message.setMessageArgs(messageObj.getMessageArgs());
            message.setSeverity(messageObj.getSeverity());
            messages.add(message);
        }
        return messages;
    }
    
    /**
     * Wraps the checked exception as unchecked so this can serve as a stream mapper in getTasks.
     */
    private BmcTask setTask(ODataId odataId) {
        try {
            TaskResource resource = getTaskResource(odataId.toUri());
            return setTask(resource);
        } catch (ResourceRequestException e) {
            throw Errors.asRuntime(e);
        }
    }

    /**
     * An unassigned or unparseable time gives an empty Optional; otherwise the ISO offset
     * date-time becomes epoch seconds times 1000, so the fraction of a second is dropped.
     */
    private static Optional<Long> trans(Ref<String> time) {
        if (!time.isAssigned())
            return Optional.empty();

        String timeStr = time.get();
        logger.debug("timeStr: {}", timeStr);
        try {
            OffsetDateTime date = OffsetDateTime.parse(timeStr);
            return (date == null) ? Optional.empty() : Optional.of(date.toEpochSecond() * 1000);
        } catch (DateTimeParseException e) {
            return Optional.empty();
        }
    }

    @FunctionalInterface
    private interface CheckedFunction<T, R> {
        R apply(T t) throws ResourceRequestException;
    }
}
