/*
 * Task states with their JSON strings. EnumeratedType.stringToEnum maps a string back by exact
 * match, scanning the constants in declaration order, and throws IllegalArgumentException for any
 * state not listed.
 */
package com.intel.podm.common.types;

/**
 * State of a task (Task.TaskState). The JSON form is the value.
 */
public enum TaskState implements EnumeratedType {
    NEW("New"),
    STARTING("Starting"),
    RUNNING("Running"),
    SUSPENDED("Suspended"),
    INTERRUPTED("Interrupted"),
    PENDING("Pending"),
    STOPPING("Stopping"),
    COMPLETED("Completed"),
    KILLED("Killed"),
    EXCEPTION("Exception"),
    SERVICE("Service"),
    CANCELLING("Cancelling"),
    CANCELLED("Cancelled");

    private final String value;

    TaskState(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
