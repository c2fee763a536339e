/*
 * Defines the fifteen virtual drive columns, from adapter and disk group ids through RAID level,
 * state, size and span layout to adapter type; each implementation must build its records with
 * values in exactly this order.
 */
package com.velvera.ssm.sysinfo.element.storagevd.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.storagevd.IStorageVDInfo;

/**
 * Base of the RAID virtual drive infos: the columns of a record, in the order the implementations
 * fill them.
 */
public abstract class AbstractStorageVDInfo extends AbstractElementInfo implements IStorageVDInfo {

    private static final String[] displayFields = {
        "Adapter ID", "DiskGroup ID", "Virtual Drive ID", "Name", "RAID Level", "State", "Size", "Access",
        "Consistent", "Cache Policy", "Strip Size", "Number Of Drives Per Span", "Span Depth", "OS Drive Name",
        "Adapter Type"
    };

    @Override
    public String[] getDisplayFields() {
        return displayFields.clone();
    }
}
