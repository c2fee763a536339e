/*
 * Defines the four startup command columns, Caption, Command, Location and User, that both the
 * Linux and Windows records fill in this order; callers get a copy of the array.
 */
package com.velvera.ssm.sysinfo.element.startupcmd.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.startupcmd.IStartupCommandInfo;

/**
 * Base of the startup command infos: the columns of a record, in the order the implementations fill them.
 */
public abstract class AbstractStartupCommandInfo extends AbstractElementInfo implements IStartupCommandInfo {

    private static final String[] displayFields = {
        "Caption", "Command", "Location", "User"
    };

    @Override
    public String[] getDisplayFields() {
        return displayFields.clone();
    }
}
