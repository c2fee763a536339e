/*
 * Fixes the fourteen system slot columns, from tag and designation through bus widths, in the
 * order every slot implementation must fill its record; callers get a fresh copy so the shared
 * order cannot be altered.
 */
package com.velvera.ssm.sysinfo.element.systemslot.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.systemslot.ISystemSlotInfo;

/**
 * Base of the system slot infos: the columns of a record, in the order the implementations fill them.
 */
public abstract class AbstractSystemSlotInfo extends AbstractElementInfo implements ISystemSlotInfo {

    private static final String[] displayFields = {
        "Tag", "Slot Designation", "Caption", "Max Data Width",
        "Model", "Number", "Part Number", "PME Signal",
        "Purpose Description", "Serial Number", "Shared", "Version",
        "Type", "Data Bus Width"
    };

    @Override
    public String[] getDisplayFields() {
        return displayFields.clone();
    }
}
