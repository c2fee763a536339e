/*
 * Mutable options for SensorChecker.check; by default no scan-disabled sensors are checked and no
 * sensors are ignored.
 */
package com.velvera.ssm.plugin.sensor;

import java.util.ArrayList;
import java.util.List;

/**
 * What the all-in-one sensor check leaves out.
 */
public class SensorCheckRequest {
    private boolean checkDisabledItem;
    /**
     * Starts as an empty list, so a request whose list is never set ignores nothing.
     */
    private List<String> ignoredSensorIndexes = new ArrayList<>();

    /**
     * Whether sensors whose scanning is disabled are checked too.
     */
    public boolean isCheckDisabledItem() {
        return checkDisabledItem;
    }

    public void setCheckDisabledItem(boolean checkDisabledItem) {
        this.checkDisabledItem = checkDisabledItem;
    }

    /**
     * Sensor numbers, as given on the command line, that are not checked.
     */
    public List<String> getIgnoredSensorIndexes() {
        // Entries are compared with Integer.toString of each sensor index, so "7" skips sensor 7,
        // while "07" or " 7" skip nothing.
        return ignoredSensorIndexes;
    }

    public void setIgnoredSensorIndexes(List<String> ignoredSensorIndexes) {
        this.ignoredSensorIndexes = ignoredSensorIndexes;
    }
}
