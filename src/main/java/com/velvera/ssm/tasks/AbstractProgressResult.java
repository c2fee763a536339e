/*
 * Holds a percentage and a summary in volatile fields that subclasses write while a task runs and
 * that other threads read through the getters.
 */
package com.velvera.ssm.tasks;

/**
 * Base of progress results.
 */
public abstract class AbstractProgressResult implements IProgressResult {

    /** The progress of a task that reports none: 0 and no summary. */
    public static final IProgressResult DEFAULT_RESULT = new AbstractProgressResult() {
    };

    protected volatile int mPercentage;

    protected volatile String mSummary = "";

    @Override
    public int getPercentage() {
        return mPercentage;
    }

    @Override
    public String getSummary() {
        return mSummary;
    }
}
