/*
 * Configured plugin description; PluginObjectImp implements it and creates the plugin class
 * reflectively in getClsInstance.
 */
package com.velvera.ssm.model.plugin;

/**
 * A plugin as the configuration defines it.
 */
public interface IPluginObject {

    String getKey();

    String getPluginName();

    String getVersion();

    boolean getEnabled();

    boolean getActive();

    /**
     * A new instance of the plugin class.
     */
    Object getClsInstance() throws Exception;
}
