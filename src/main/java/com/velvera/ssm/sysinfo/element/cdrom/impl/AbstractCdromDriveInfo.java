/*
 * Defines the eight CD-ROM columns, Drive to Device Type, that every CD-ROM info shares;
 * getDisplayFields returns a copy so callers cannot alter the shared array.
 */
package com.velvera.ssm.sysinfo.element.cdrom.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.cdrom.ICdromDriveInfo;

/**
 * Base of the CD-ROM drive infos: the columns of a record, in the order the implementations fill them.
 */
public abstract class AbstractCdromDriveInfo extends AbstractElementInfo implements ICdromDriveInfo {

    private static final String[] displayFields = {
        "Drive", "Model", "Vendor", "Drive Speed",
        "Max Size (Bytes)", "Inquiry Code", "Device Specs", "Device Type"
    };

    @Override
    public String[] getDisplayFields() {
        return displayFields.clone();
    }
}
