/*
 * Fixes the seven column names of a process record; subclasses must supply values in this order,
 * from Caption to User.
 */
package com.velvera.ssm.sysinfo.element.process.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.process.IProcessInfo;

/**
 * Base of the process infos: the columns of a record, in the order the implementations fill them.
 */
public abstract class AbstractProcessInfo extends AbstractElementInfo implements IProcessInfo {

    private static final String[] displayFields = {
        "Caption", "Executable Path", "Kernel Mode Time", "User Mode Time",
        "Priority", "Process Id", "User"
    };

    @Override
    public String[] getDisplayFields() {
        // A copy, so callers cannot alter the shared array.
        return displayFields.clone();
    }
}
