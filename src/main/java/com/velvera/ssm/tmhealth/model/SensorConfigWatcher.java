/*
 * Polls the board's config files on a background thread and calls reloadConfig when their
 * modification dates change. The thread compares a snapshot of file-to-date pairs with the
 * previous one. start() must be called after construction, and the thread runs until it is
 * interrupted or the process ends.
 */
package com.velvera.ssm.tmhealth.model;

import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Watches the board's config files and reloads the board's monitored flags and thresholds when
 * one of them changes, e.g. after the user's threshold import.
 */
public class SensorConfigWatcher {
    private static final Logger logger = LoggerFactory.getLogger(SensorConfigWatcher.class);
    private static final long CHECK_INTERVAL_MS = 5000;

    private final IMotherboardObject mMBObj;
    private Thread mThread;

    public SensorConfigWatcher(IMotherboardObject aMBObj) {
        mMBObj = aMBObj;
    }

    /**
     * Starts a daemon thread that checks the files every 5 seconds. Without a board there is
     * nothing to watch.
     */
    public synchronized void start() {
        // A second call is ignored, so each watcher has at most one thread.
        if (mMBObj == null || mThread != null) {
            return;
        }
        mThread = new Thread(this::watch, "sensor-config-watcher");
        mThread.setDaemon(true);
        mThread.start();
    }

    private void watch() {
        // The baseline is taken when the thread starts, so changes made before that are not
        // reloaded.
        Map<File, String> lastModified = getModifiedDates();
        while (!Thread.currentThread().isInterrupted()) {
            try {
                Thread.sleep(CHECK_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
            Map<File, String> modified = getModifiedDates();
            // A file added to or dropped from the list also counts as a change, since the map keys
            // then differ.
            if (!modified.equals(lastModified)) {
                // The new snapshot is kept before reloading, so a failed reload isn't retried
                // until the files change again.
                lastModified = modified;
                try {
                    logger.info("Sensor config changed; reloading {}", mMBObj.getName());
                    mMBObj.reloadConfig();
                } catch (IOException | RuntimeException e) {
                    logger.error("Reloading the sensor config failed", e);
                }
            }
        }
    }

    private Map<File, String> getModifiedDates() {
        Map<File, String> dates = new HashMap<>();
        // The list is fetched anew on each pass, so sub-boards added later are watched too.
        for (File file : mMBObj.getConfigList()) {
            dates.put(file, FileUtil.getLastModifiedDate(file.getPath()));
        }
        return dates;
    }
}
