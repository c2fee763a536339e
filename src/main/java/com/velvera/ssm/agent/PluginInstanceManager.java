/*
 * Static registry shared by all handler threads: setSemaphore installs or replaces an action's
 * limit, and ClientHandler asks getSemaphore before each run. After clear, every action runs
 * unlimited until its limit is set again.
 */
package com.velvera.ssm.agent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

/**
 * Limits how many runs of an action may go on at once, one semaphore per action name.
 */
public class PluginInstanceManager {

    /**
     * ConcurrentHashMap lets handler threads look limits up while they are being set or cleared.
     */
    private static final Map<String, Semaphore> mSemaphores = new ConcurrentHashMap<String, Semaphore>();

    private PluginInstanceManager() {
    }

    public static void setSemaphore(String aActionName, Semaphore aSemaphore) {
        mSemaphores.put(aActionName, aSemaphore);
    }

    /**
     * Null when the action has no limit.
     */
    public static Semaphore getSemaphore(String aActionName) {
        return mSemaphores.get(aActionName);
    }

    public static void clear() {
        mSemaphores.clear();
    }
}
