/*
 * Lets a task that needs its own stop steps offer a cancel that may fail with
 * TaskRequestException.
 */
package com.velvera.ssm.tasks;

/**
 * A task that must do its own work to stop.
 */
public interface CancelableTaskAware {

    void cancel() throws TaskRequestException;
}
