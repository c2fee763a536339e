/*
 * Holds one BMC task as the agent tracks it: id, name, TaskState, progress percentage, optional
 * start and end times, an optional task monitor URI, and its messages. The Optional fields start
 * empty and the message list starts as an empty ArrayList, so those getters return null only if a
 * setter was handed null. getInternalMsg joins the messages into one string, and @JsonIgnore keeps
 * that derived text out of the task's JSON.
 */
package com.velvera.ssm.redfish.task;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.intel.podm.common.types.TaskState;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * A BMC task as the agent sees it. Start and end times are epoch milliseconds.
 */
public class BmcTask {
    private String id;
    private String name;
    private TaskState taskState;
    private Optional<Long> startTime = Optional.empty();
    private Optional<Long> endTime = Optional.empty();
    private List<Message> messages = new ArrayList<>();
    private int percentage;
    private Optional<URI> taskMonitor = Optional.empty();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TaskState getTaskState() {
        return taskState;
    }

    public void setTaskState(TaskState taskState) {
        this.taskState = taskState;
    }

    public Optional<Long> getStartTime() {
        return startTime;
    }

    public void setStartTime(Optional<Long> startTime) {
        this.startTime = startTime;
    }

    /**
     * Present once the task has finished.
     */
    public Optional<Long> getEndTime() {
        return endTime;
    }

    public void setEndTime(Optional<Long> endTime) {
        this.endTime = endTime;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public Optional<URI> getTaskMonitor() {
        return taskMonitor;
    }

    public void setTaskMonitor(Optional<URI> taskMonitor) {
        this.taskMonitor = taskMonitor;
    }

    /**
     * The task's messages as one text, e.g. the reason a failed task gives.
     */
    @JsonIgnore
    public String getInternalMsg() {
        // Messages whose text is null are dropped before joining. For example, texts "A", null and
        // "B" give "A; B", and an empty list gives "".
        return messages.stream()
                .map(Message::getMessage)
                .filter(Objects::nonNull)
                .collect(Collectors.joining("; "));
    }
}
