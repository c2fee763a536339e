/*
 * Fixes the six column names every pointing device record uses; subclasses fill each record's
 * values in this same order.
 */
package com.velvera.ssm.sysinfo.element.pointingdevice.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.pointingdevice.IPointingDeviceInfo;

/**
 * Base of the pointing device infos: the columns of a record, in the order the implementations fill them.
 */
public abstract class AbstractPointingDeviceInfo extends AbstractElementInfo implements IPointingDeviceInfo {

    private static final String[] displayFields = {
        "Name", "Device ID", "Pointing Type", "Manufacturer",
        "Number Of Buttons", "Hardware Type"
    };

    @Override
    public String[] getDisplayFields() {
        // A copy is returned so callers cannot change the shared static array.
        return displayFields.clone();
    }
}
