/*
 * Defines the four desktop monitor columns that every desktop monitor info shares;
 * getDisplayFields returns a copy so callers cannot alter the shared array.
 */
package com.velvera.ssm.sysinfo.element.desktopmonitor.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.desktopmonitor.IDesktopMonitorInfo;

/**
 * Base of the desktop monitor infos: the columns of a record, in the order the implementations fill them.
 */
public abstract class AbstractDesktopMonitorInfo extends AbstractElementInfo implements IDesktopMonitorInfo {

    private static final String[] displayFields = {
        "Name", "Monitor Type", "Description", "Monitor Manufacturer"
    };

    @Override
    public String[] getDisplayFields() {
        return displayFields.clone();
    }
}
