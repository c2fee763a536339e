/*
 * Immutable value object for IActionObject: the constructor takes every property and each getter
 * returns its field unchanged.
 */
package com.velvera.ssm.model.plugin.internal;

import com.velvera.ssm.model.plugin.IActionObject;
import com.velvera.ssm.model.plugin.IPluginObject;

import java.util.List;

public class ActionObjectImp implements IActionObject {

    private final String mActionName;
    private final IPluginObject mPlugin;
    /**
     * The caller's list reference is kept, not copied, so later changes to that list show through
     * getArgs.
     */
    private final List<String> mArgs;
    /**
     * Boxed so that null can stand for an unlimited number of concurrent runs.
     */
    private final Integer mMaxInstance;
    private final int mCheckInterval;

    public ActionObjectImp(String aActionName, IPluginObject aPlugin, List<String> aArgs, Integer aMaxInstance,
            int aCheckInterval) {
        mActionName = aActionName;
        mPlugin = aPlugin;
        mArgs = aArgs;
        mMaxInstance = aMaxInstance;
        mCheckInterval = aCheckInterval;
    }

    @Override
    public String getActionName() {
        return mActionName;
    }

    @Override
    public IPluginObject getPlugin() {
        return mPlugin;
    }

    @Override
    public List<String> getArgs() {
        return mArgs;
    }

    @Override
    public Integer getMaxInstance() {
        return mMaxInstance;
    }

    @Override
    public int getCheckInterval() {
        return mCheckInterval;
    }
}
