package com.velvera.ssm.model.plugin.internal;

import com.velvera.ssm.model.plugin.IPluginObject;

public class PluginObjectImp implements IPluginObject {

    private final String mKey;
    private final String mPluginName;
    private final String mClassName;
    private final String mVersion;
    private final boolean mActive;
    private final boolean mEnabled;
    private Object mClsInstance = null;

    public PluginObjectImp(String aKey, String aPluginName, String aClassName, String aVersion, boolean aActive,
            boolean aEnabled) {
        mKey = aKey;
        mPluginName = aPluginName;
        mClassName = aClassName;
        mVersion = aVersion;
        mActive = aActive;
        mEnabled = aEnabled;
    }

    @Override
    public String getKey() {
        return mKey;
    }

    @Override
    public String getPluginName() {
        return mPluginName;
    }

    @Override
    public String getVersion() {
        return mVersion;
    }

    @Override
    public boolean getEnabled() {
        return mEnabled;
    }

    @Override
    public boolean getActive() {
        return mActive;
    }

    /**
     * Plugins keep state between runs, so every action of this plugin gets the same instance.
     */
    @Override
    public synchronized Object getClsInstance() throws Exception {
        if (null == mClsInstance) {
            mClsInstance = Class.forName(mClassName).getDeclaredConstructor().newInstance();
        }
        return mClsInstance;
    }
}
