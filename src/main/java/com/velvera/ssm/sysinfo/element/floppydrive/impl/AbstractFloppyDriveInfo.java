/*
 * Supplies the three column titles that every floppy drive info implementation shares.
 */
package com.velvera.ssm.sysinfo.element.floppydrive.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.floppydrive.IFloppyDriveInfo;

/**
 * Base of the floppy drive infos: the columns of a record, in the order the implementations fill them.
 */
public abstract class AbstractFloppyDriveInfo extends AbstractElementInfo implements IFloppyDriveInfo {

    private static final String[] displayFields = {
        "Name", "Max Media Size", "Description"
    };

    @Override
    public String[] getDisplayFields() {
        // A copy is handed out so that a caller editing the array cannot change the shared static
        // titles seen by all instances.
        return displayFields.clone();
    }
}
