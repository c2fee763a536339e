/*
 * Supplies the three column titles that every parallel port info implementation shares.
 */
package com.velvera.ssm.sysinfo.element.parallelport.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.parallelport.IParallelPortInfo;

/**
 * Base of the parallel port infos: the columns of a record, in the order the implementations fill them.
 */
public abstract class AbstractParallelPortInfo extends AbstractElementInfo implements IParallelPortInfo {

    private static final String[] displayFields = {
        "Name", "Description", "Device ID"
    };

    @Override
    public String[] getDisplayFields() {
        // Handing out a clone keeps callers from altering the single static title array shared by
        // all instances.
        return displayFields.clone();
    }
}
