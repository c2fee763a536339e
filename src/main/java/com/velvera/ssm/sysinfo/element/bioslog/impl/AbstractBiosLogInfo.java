/*
 * Gives every BIOS event log info the same three columns, Date, Type and Detail, and each
 * getDisplayFields call returns a fresh copy of them.
 */
package com.velvera.ssm.sysinfo.element.bioslog.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.bioslog.IBiosLogInfo;

/**
 * Base of the BIOS event log infos: the columns of a log record.
 */
public abstract class AbstractBiosLogInfo extends AbstractElementInfo implements IBiosLogInfo {

    private static final String[] displayFields = {"Date", "Type", "Detail"};

    @Override
    public String[] getDisplayFields() {
        return displayFields.clone();
    }
}
