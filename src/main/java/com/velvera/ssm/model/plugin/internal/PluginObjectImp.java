/*
 * Immutable plugin definition from configuration. Besides the exposed properties it keeps a class
 * name, which getClsInstance turns into a fresh plugin object on every call.
 */
package com.velvera.ssm.model.plugin.internal;

import com.velvera.ssm.model.plugin.IPluginObject;

public class PluginObjectImp implements IPluginObject {

    private final String mKey;
    private final String mPluginName;
    /**
     * Read only by getClsInstance; no getter exposes it.
     */
    private final String mClassName;
    private final String mVersion;
    private final boolean mActive;
    private final boolean mEnabled;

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
     * A new instance for each run (the action's max_instance bounds how many run at once): a
     * plugin keeps one run's options and results in its fields, and what outlives a run is static.
     */
    @Override
    public Object getClsInstance() throws Exception {
        // Class.forName loads and initializes the class only on the first call, so static state
        // persists across instances. A missing class, a missing no-argument constructor or an
        // exception thrown inside that constructor propagates to the caller.
        return Class.forName(mClassName).getDeclaredConstructor().newInstance();
    }
}
