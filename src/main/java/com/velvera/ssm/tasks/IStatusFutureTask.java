/*
 * Adds to a runnable future the task's id, progress, status, start and done times and failure, all
 * readable while it runs.
 */
package com.velvera.ssm.tasks;

import java.util.Date;
import java.util.concurrent.RunnableFuture;

/**
 * A task whose status, progress and times can be asked while it runs.
 */
public interface IStatusFutureTask<V> extends RunnableFuture<V> {

    long getTaskId();

    /** 0 to 100; 100 once done. */
    int getPercentage();

    String getSummary();

    StatusFutureTask.TaskStatus getStatus();

    Date getStartTime();

    Date getDoneTime();

    /** What the task failed with, or null. */
    Exception getException();

    /**
     * Takes any number of listeners in one call and returns a task of the same type.
     */
    @SuppressWarnings("unchecked")
    IStatusFutureTask<V> addListeners(ITaskEventListener<V>... aEventListeners);
}
