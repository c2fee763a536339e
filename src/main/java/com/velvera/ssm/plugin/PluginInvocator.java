package com.velvera.ssm.plugin;

import java.util.List;
import java.util.Map;

/**
 * Service class to create and execute a plugin entry point.
 *
 */
public class PluginInvocator {
    /**
     * Created eagerly. Every method delegates to the static PluginInvocater method with the same
     * arguments.
     */
    private static PluginInvocator instance = new PluginInvocator();

    /** Returns an instance of this service provider. */
    public static PluginInvocator get() {
        return instance;
    }

    public IPluginState execute(String aParams, int aTimeout) throws PluginExecutionException {
        return PluginInvocater.execute(aParams, aTimeout);
    }

    /**
     * Runs with PluginInvocater's DEFAULT_TIMEOUT_SECOND.
     */
    public IPluginState execute(String aParams) throws PluginExecutionException {
        return PluginInvocater.execute(aParams);
    }

    public IPluginState execute(List<String> aParams) throws PluginExecutionException {
        return PluginInvocater.execute(aParams);
    }

    public IPluginState execute(List<String> params, int timeout, Map<String, String> environmentMap)
            throws PluginExecutionException {
        return PluginInvocater.execute(params, timeout, environmentMap);
    }

    /**
     * Executes a command in a working directory.
     *
     * @param aParams command to be executed
     * @param workingDir working directory
     * @return the status of the execution
     */
    public IPluginState execute(String aParams, String workingDir) throws PluginExecutionException {
        // The string is split on spaces before it runs in workingDir.
        return PluginInvocater.execute(aParams, workingDir);
    }
}
