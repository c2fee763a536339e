/*
 * Supplies the nine column titles shared by the logical disk info implementations, with sizes
 * labelled in bytes.
 */
package com.velvera.ssm.sysinfo.element.logicaldisk.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.logicaldisk.ILogicalDiskInfo;

/**
 * Base of the logical disk infos: the columns of a record, in the order the implementations fill them.
 */
public abstract class AbstractLogicalDiskInfo extends AbstractElementInfo implements ILogicalDiskInfo {

    private static final String[] displayFields = {
        "Device ID", "Name", "Description", "Drive Type",
        "File System", "Size (Bytes)", "Free Space (Bytes)", "Volume Name",
        "Volume Serial Number"
    };

    @Override
    public String[] getDisplayFields() {
        // Returns a fresh copy on each call so the shared static titles cannot be changed through
        // the result.
        return displayFields.clone();
    }
}
