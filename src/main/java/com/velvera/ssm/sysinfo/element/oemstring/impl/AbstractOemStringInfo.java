/*
 * Supplies the two column titles for OEM string rows.
 */
package com.velvera.ssm.sysinfo.element.oemstring.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.oemstring.IOemStringInfo;

/**
 * Base of the OEM string infos: the columns of a record, in the order the implementations fill them.
 */
public abstract class AbstractOemStringInfo extends AbstractElementInfo implements IOemStringInfo {

    private static final String[] displayFields = {
        "String 1", "String 2"
    };

    @Override
    public String[] getDisplayFields() {
        // A copy is returned so a caller cannot change the shared static titles.
        return displayFields.clone();
    }
}
