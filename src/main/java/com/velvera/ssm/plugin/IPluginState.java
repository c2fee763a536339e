package com.velvera.ssm.plugin;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Interface representing a plugin state instance as well as
 * helper methods to create the requested interface implementations.
 *
 */
public interface IPluginState extends IExitCodeReturn {

    /** Set the exit code of this instance. */
    void setExitCode(ExitCodeEnum aCode);

    /** Set the raw exit code of this instance. */
    void setRawExitCode(int aRawExitCode);

    /** @see set the summary of the plugin's result */
    void setSummary(String aNote);

    /** Returns the exit code of the plugin. */
    @Override
    ExitCodeEnum getExitCode();

    /** @see Returns the host state exit code. */
    HostStateEnum getHostStateExitCode();

    /**
     * @see Returns the summary string of the plugin's result for WEB GUI
     *       display
     */
    String getSummary();

    /**
     * Set start date of this state.
     *
     * @param aDate the new start date (may be null)
     */
    void setStartDate(Date aDate);

    /**
     * @see Returns the start date of this plugin's invocation
     */
    Date getStartDate();

    /**
     * Set end date of this state.
     *
     * @param aDate the new end date (may be null)
     */
    void setEndDate(Date aDate);

    /**
     * Sets the end date of this state to "now".
     */
    void setEndDate();

    /**
     * @see Returns the end date of this plugin's invocation
     */
    Date getEndDate();

    /** @see Returns the push script result data */
    String getOutputData();

    /** @see Returns the push script performance data */
    String getPerfData();

    /**
     * Getter for plugin state list.
     *
     * @return a list of entry
     */
    default List<IEntry> getEntries() {
        // Empty immutable list for implementations that carry no entries.
        return Collections.emptyList();
    }

    /**
     * This is a factory method which creates state information.
     *
     * @param aMessage the message, can be Json format or other string format.
     *
     * @return the newly create state information instance
     */
    public static IPluginState create(String aMessage) {
        // A null message skips JSON parsing and returns a plain PluginStateImpl.
        if (null == aMessage) return new PluginStateImpl();
        // first try to create JSON format
        try {
            // setSummary parses the message here. Any exception it throws falls through to the
            // plain-text state below, including for a JSON object with none of output, perfData or
            // entries, or for a JSON array.
            IPluginState state = new JsonPluginStateImpl();
            state.setSummary(aMessage);
            return state;
        }
        catch (Exception ex) {
        }

        // try to create other format
        IPluginState state = new PluginStateImpl();
        state.setSummary(aMessage);
        return state;
    }

    /**
     * This is a factory method which create plugin state information.
     *
     * @return the newly create state information instance
     */
    public static IPluginState create() {
        return new PluginStateImpl();
    }

}
