/*
 * Defines the two time zone columns, Standard Name and Description, that implementations fill in
 * this order; getDisplayFields returns a copy of the shared array.
 */
package com.velvera.ssm.sysinfo.element.timezone.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.timezone.ITimeZoneInfo;

/**
 * Base of the time zone infos: the columns of a record, in the order the implementations fill them.
 */
public abstract class AbstractTimeZoneInfo extends AbstractElementInfo implements ITimeZoneInfo {

    private static final String[] displayFields = {
        "Standard Name", "Description"
    };

    @Override
    public String[] getDisplayFields() {
        return displayFields.clone();
    }
}
