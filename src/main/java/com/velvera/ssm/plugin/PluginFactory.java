/*
 * Static factory for plugin states: the private constructor blocks instantiation, and each call
 * returns a new PluginStateImpl.
 */
package com.velvera.ssm.plugin;

/**
 * Creates plugin states.
 */
public final class PluginFactory {

    private PluginFactory() {
    }

    /** A new plain-text state: UNKNOWN with an empty summary. */
    public static IPluginState createStatusInstance() {
        return new PluginStateImpl();
    }
}
