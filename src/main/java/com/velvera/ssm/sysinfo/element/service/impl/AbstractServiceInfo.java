/*
 * Fixes the four service column names; implementations give name, description, path and state in
 * this order.
 */
package com.velvera.ssm.sysinfo.element.service.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.service.IServiceInfo;

/**
 * Base of the service infos: the columns of a record, in the order the implementations fill them.
 */
public abstract class AbstractServiceInfo extends AbstractElementInfo implements IServiceInfo {

    private static final String[] displayFields = {
        "Name", "Description", "Path Name", "State"
    };

    @Override
    public String[] getDisplayFields() {
        // Returns a copy to keep the shared array intact.
        return displayFields.clone();
    }
}
