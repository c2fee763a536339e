/*
 * Defines the six column headers shared by the user account infos; getDisplayFields returns a
 * clone of the static array, so a caller that edits the result cannot change the headers seen by
 * later calls.
 */
package com.velvera.ssm.sysinfo.element.useraccount.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.useraccount.IUserAccountInfo;

/**
 * Base of the user account infos: the columns of a record, in the order the implementations fill them.
 */
public abstract class AbstractUserAccountInfo extends AbstractElementInfo implements IUserAccountInfo {

    private static final String[] displayFields = {
        "Name", "Domain", "Full Name", "Description",
        "Disabled", "Lockout"
    };

    @Override
    public String[] getDisplayFields() {
        return displayFields.clone();
    }
}
