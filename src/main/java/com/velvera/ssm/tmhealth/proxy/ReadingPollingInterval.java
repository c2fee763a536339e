/*
 * Holds the four polling intervals as mutable fields that start at the defaults. The three
 * priority setters replace zero or negative input with their default, so the priority getters
 * always return at least 1, while the cache interval is stored as given.
 */
package com.velvera.ssm.tmhealth.proxy;

/**
 * How often the reading thread reads each priority of native monitor items, in ticks of one
 * second, and how often the readings cache file is written, in seconds.
 */
public class ReadingPollingInterval {
    private static final int DEFAULT_HIGH_PRIORITY_INTERVAL = 5;
    private static final int DEFAULT_MED_PRIORITY_INTERVAL = 15;
    private static final int DEFAULT_LOW_PRIORITY_INTERVAL = 30;
    private static final int DEFAULT_CACHE_UPDATE_INTERVAL = 10;

    private int mHighPriorityInterval = DEFAULT_HIGH_PRIORITY_INTERVAL;
    private int mMedPriorityInterval = DEFAULT_MED_PRIORITY_INTERVAL;
    private int mLowPriorityInterval = DEFAULT_LOW_PRIORITY_INTERVAL;
    private int mCacheUpdateInterval = DEFAULT_CACHE_UPDATE_INTERVAL;

    /**
     * Static, so the default can be read without building an instance.
     */
    public static int getDefaultCacheUpdateInterval() {
        return DEFAULT_CACHE_UPDATE_INTERVAL;
    }

    public int getHighPriorityInterval() {
        return mHighPriorityInterval;
    }

    /**
     * Values below 1 keep the default, since the interval divides the tick count.
     */
    public void setHighPriorityInterval(int aInterval) {
        mHighPriorityInterval = aInterval > 0 ? aInterval : DEFAULT_HIGH_PRIORITY_INTERVAL;
    }

    public int getMedPriorityInterval() {
        return mMedPriorityInterval;
    }

    public void setMedPriorityInterval(int aInterval) {
        // Same fallback as the high priority setter: 0 or -3 becomes 15.
        mMedPriorityInterval = aInterval > 0 ? aInterval : DEFAULT_MED_PRIORITY_INTERVAL;
    }

    public int getLowPriorityInterval() {
        return mLowPriorityInterval;
    }

    public void setLowPriorityInterval(int aInterval) {
        // Same fallback: a value of 0 becomes 30.
        mLowPriorityInterval = aInterval > 0 ? aInterval : DEFAULT_LOW_PRIORITY_INTERVAL;
    }

    public int getCacheUpdateInterval() {
        return mCacheUpdateInterval;
    }

    public void setCacheUpdateInterval(int aInterval) {
        // Stored unchecked, unlike the priority setters, so 0 or a negative value reaches the
        // getter as is.
        mCacheUpdateInterval = aInterval;
    }
}
