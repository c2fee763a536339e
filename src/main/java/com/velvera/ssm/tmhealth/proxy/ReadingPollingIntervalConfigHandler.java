/*
 * Reads and writes the polling intervals as integer properties of one file, one key per
 * ReadingPollingInterval field. readConfig starts from a fresh object and uses each default as the
 * fallback for its key. updatePollingInterval merges the four values into whatever the file
 * already holds and saves the whole set.
 */
package com.velvera.ssm.tmhealth.proxy;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.util.Properties;

/**
 * Keeps the reading polling intervals in config/tmhealth.properties (keys
 * polling.high_priority_interval, polling.med_priority_interval, polling.low_priority_interval and
 * polling.cache_update_interval). Missing keys keep the defaults.
 */
public class ReadingPollingIntervalConfigHandler {
    public static final String FILE_PATH = Consts.SD5_CONFIG_PATH + File.separator + "tmhealth.properties";

    private static final String HIGH = "polling.high_priority_interval";
    private static final String MED = "polling.med_priority_interval";
    private static final String LOW = "polling.low_priority_interval";
    private static final String CACHE = "polling.cache_update_interval";

    /**
     * Only static methods are offered, so no instance is ever made.
     */
    private ReadingPollingIntervalConfigHandler() {
    }

    public static ReadingPollingInterval readConfig() {
        ReadingPollingInterval interval = new ReadingPollingInterval();
        // The current getter value is the fallback, so an absent key leaves the default, and a
        // value of 0 or less read from the file is replaced by the default inside the setter.
        interval.setHighPriorityInterval(FileUtil.getPropertyValue(FILE_PATH, HIGH, interval.getHighPriorityInterval()));
        interval.setMedPriorityInterval(FileUtil.getPropertyValue(FILE_PATH, MED, interval.getMedPriorityInterval()));
        interval.setLowPriorityInterval(FileUtil.getPropertyValue(FILE_PATH, LOW, interval.getLowPriorityInterval()));
        // The cache setter has no lower bound, so the file's value is used as written.
        interval.setCacheUpdateInterval(FileUtil.getPropertyValue(FILE_PATH, CACHE, interval.getCacheUpdateInterval()));
        return interval;
    }

    /**
     * Writes the intervals, keeping the file's other settings. The reading thread takes them at
     * its next tick, as it watches the file's modification time.
     */
    public static synchronized void updatePollingInterval(ReadingPollingInterval aInterval) {
        // When no properties come back an empty set is used, so the saved file then holds only the
        // four keys.
        Properties properties = FileUtil.getPropertiesOpt(FILE_PATH).orElseGet(Properties::new);
        properties.setProperty(HIGH, String.valueOf(aInterval.getHighPriorityInterval()));
        properties.setProperty(MED, String.valueOf(aInterval.getMedPriorityInterval()));
        properties.setProperty(LOW, String.valueOf(aInterval.getLowPriorityInterval()));
        properties.setProperty(CACHE, String.valueOf(aInterval.getCacheUpdateInterval()));
        FileUtil.savePropertyValue(FILE_PATH, properties);
    }
}
