/*
 * Lets a caller ask how many stages a task has left.
 */
package com.velvera.ssm.tasks;

/**
 * A task that runs in stages, one run per stage.
 */
public interface StagedTaskAware {

    int getRemainingStages();

    /** Whether it waits between stages. */
    boolean isSuspended();
}
