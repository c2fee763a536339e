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
     * The plugin instance, created on the first call and kept afterwards.
     */
    Object getClsInstance() throws Exception;
}
