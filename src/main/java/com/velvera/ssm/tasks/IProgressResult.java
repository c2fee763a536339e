/*
 * Exposes a task's progress as a percentage and summary text.
 */
package com.velvera.ssm.tasks;

/**
 * Progress of a running task.
 */
public interface IProgressResult {

    /** 0 to 100. */
    int getPercentage();

    String getSummary();
}
