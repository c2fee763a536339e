/*
 * Defines the three share columns, Name, Description and Path, that every share record fills in
 * this order; getDisplayFields hands out a copy so callers cannot reorder the shared array.
 */
package com.velvera.ssm.sysinfo.element.share.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.share.IShareInfo;

/**
 * Base of the shared resource infos: the columns of a record, in the order the implementations fill them.
 */
public abstract class AbstractShareInfo extends AbstractElementInfo implements IShareInfo {

    private static final String[] displayFields = {
        "Name", "Description", "Path"
    };

    @Override
    public String[] getDisplayFields() {
        return displayFields.clone();
    }
}
