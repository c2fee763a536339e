/*
 * Contract between the agent and a plugin: preload and dispose bracket the plugin's life, and
 * getOptions supplies the parser rules for an action's arguments. execute receives the context
 * that carries the parsed result and returns the run's state.
 */
package com.velvera.ssm.model.plugin;

import com.velvera.ssm.plugin.IPluginState;

import java.util.List;

import org.apache.commons.cli.Options;
import org.json.simple.JSONArray;

/**
 * A plugin the agent runs for its actions. One instance serves all actions of the plugin.
 */
public interface IPlugin {

    IPluginState execute(IPluginExecutionContext aPEC);

    /**
     * The options an action's command line is parsed with.
     */
    Options getOptions();

    /**
     * Runs at agent start when the plugin is active and enabled.
     */
    default void preload(IPluginExecutionContext aPEC) {
    }

    /**
     * Runs when the plugin is unloaded.
     */
    default void dispose() {
    }

    /**
     * Service definitions for the given action, or null when the plugin has none.
     */
    default List<JSONArray> getConfigArray(String aActionName) {
        // A plugin that does not override this returns null for every action name.
        return null;
    }
}
