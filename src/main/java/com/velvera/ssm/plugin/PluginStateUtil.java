/*
 * Builds ready-made failure states for external command runs, each stamped through the private
 * stamp helper with the attempt's start time and an end date.
 */
package com.velvera.ssm.plugin;

import java.util.Date;

/**
 * States for commands that failed before giving a result.
 */
public final class PluginStateUtil {

    private PluginStateUtil() {
    }

    /**
     * The process could not be started: CRITICAL with the reason.
     *
     * @param aCmdName the program
     * @param aException why it did not start
     * @param aStart when the attempt began (milliseconds)
     */
    public static IPluginState getCannotStartProcessError(String aCmdName, Exception aException, long aStart) {
        // A null exception message shows up as the text "null" in the summary.
        IPluginState state = new PluginStateImpl(ExitCodeEnum.CRITICAL,
                "Cannot start " + aCmdName + ": " + aException.getMessage());
        return stamp(state, aStart);
    }

    /**
     * The wait for the process was interrupted or failed: UNKNOWN.
     *
     * @param aCmdName the program
     * @param aStart when the run began (milliseconds)
     */
    public static IPluginState getInterruptedError(String aCmdName, long aStart) {
        IPluginState state = new PluginStateImpl(ExitCodeEnum.UNKNOWN, aCmdName + " was interrupted");
        return stamp(state, aStart);
    }

    /**
     * Sets the start from the caller's millisecond value, then calls setEndDate(), so both dates
     * are filled before return; it changes and returns the same object it was given.
     */
    private static IPluginState stamp(IPluginState aState, long aStart) {
        aState.setStartDate(new Date(aStart));
        aState.setEndDate();
        return aState;
    }
}
