/*
 * A checked exception for a failed task request that carries a message and, optionally, the
 * underlying cause.
 */
package com.velvera.ssm.tasks;

/**
 * A request to a task failed.
 */
public class TaskRequestException extends Exception {
    private static final long serialVersionUID = 1L;

    public TaskRequestException(String aMessage) {
        super(aMessage);
    }

    public TaskRequestException(String aMessage, Throwable aCause) {
        super(aMessage, aCause);
    }
}
