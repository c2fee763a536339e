package com.velvera.ssm.plugin;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Shared state of one plugin run. Dates are copied on every get and set, and null dates are
 * allowed.
 */
public abstract class AbstractPluginState implements IPluginState, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * the status code of the plugin
     */
    protected ExitCodeEnum mCode = ExitCodeEnum.UNKNOWN;

    /**
     * the result summary of the plugin
     */
    protected String mNote = "";

    /**
     * the push script result data
     */
    protected String mOutputData = "";

    /**
     * the push script performance data
     */
    protected String mPerfData = "";

    /**
     * Exit status as the process returned it, kept beside the mapped mCode. It is 0 until set.
     */
    protected int rawExitCode;

    /**
     * the start date when a plugin invoked
     */
    protected Date mStartDate = new Date();

    /**
     * the end date when a plugin completed
     */
    protected Date mEndDate = new Date();

    /**
     * List of entry
     */
    protected List<IEntry> mEntryList;

    @Override
    public void setExitCode(ExitCodeEnum aCode) {
        this.mCode = aCode;
        // Fills the raw code from mCode only while it is still 0 and the new code is not OK. This
        // way a failure set here does not report raw 0. A raw code set earlier is kept.
        if (aCode != ExitCodeEnum.OK && rawExitCode == 0) {
            this.rawExitCode = mCode.getValue();
        }
    }

    /** @see IPluginState#setSummary(String) */
    @Override
    public void setSummary(String aNote) {
        mNote = aNote;
    }

    /** @see IPluginState#getExitCode() */
    @Override
    public ExitCodeEnum getExitCode() {
        return mCode;
    }

    /** @see IPluginState#getHostStateExitCode() */
    @Override
    public HostStateEnum getHostStateExitCode() {
        // Depends on the ExitCodeEnum ordinal matching what HostStateEnum.valueOf(int) expects.
        // Reordering ExitCodeEnum constants changes the result.
        return HostStateEnum.valueOf(mCode.ordinal());
    }

    /**
     * @see IPluginState#getSummary()
     */
    @Override
    public String getSummary() {
        return mNote;
    }

    /** @see IPluginState#getStartDate() */
    @Override
    public Date getStartDate() {
        // Returns a copy, so callers cannot alter the stored start date.
        return (mStartDate == null ? null : new Date(mStartDate.getTime()));
    }

    /** @see IPluginState#setStartDate(Date) */
    @Override
    public void setStartDate(Date aDate) {
        mStartDate = ((aDate == null) ? null : new Date(aDate.getTime()));
    }

    /** @see IPluginState#getEndDate() */
    @Override
    public Date getEndDate() {
        return (mEndDate == null ? null : new Date(mEndDate.getTime()));
    }

    /** @see IPluginState#setEndDate(Date) */
    @Override
    public void setEndDate(Date aDate) {
        mEndDate = ((aDate == null) ? null : new Date(aDate.getTime()));
    }

    /** @see IPluginState#setEndDate() */
    @Override
    public void setEndDate() {
        mEndDate = new Date();
    }

    /**
     * @see IPluginState#getOutputData()
     */
    public String getOutputData() {
        return mOutputData;
    }

    /**
     * @see IPluginState#getPerfData()
     */
    public String getPerfData() {
        return mPerfData;
    }

    @Override
    public int getRawExitCode() {
        return rawExitCode;
    }

    @Override
    public void setRawExitCode(final int aRawExitCode) {
        this.rawExitCode = aRawExitCode;
    }


    /*
     * (non-Javadoc)
     *
     * @see com.velvera.ssm.plugin.IPluginState#getEntries()
     */
    @Override
    public List<IEntry> getEntries() {
        // Without parsed entries, this falls back to the interface's empty list. Otherwise it
        // returns a read-only view of the stored list.
        if (mEntryList == null) {
            return IPluginState.super.getEntries();
        }
        return Collections.unmodifiableList(mEntryList);
    }

    /**
     * Final and empty, so no subclass can override finalization.
     */
    @SuppressWarnings("checkstyle:NoFinalizer")
    @Deprecated
    @Override
    protected final void finalize() {

    }
}
