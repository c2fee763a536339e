/*
 * Fixes the seven printer column names; WindowsPrinterInfo pairs them one to one, in this order,
 * with its WMI property names.
 */
package com.velvera.ssm.sysinfo.element.printer.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.printer.IPrinterInfo;

/**
 * Base of the printer infos: the columns of a record, in the order the implementations fill them.
 */
public abstract class AbstractPrinterInfo extends AbstractElementInfo implements IPrinterInfo {

    private static final String[] displayFields = {
        "Name", "Device ID", "Description", "Location",
        "Driver Name", "Job Count", "Printer Status"
    };

    @Override
    public String[] getDisplayFields() {
        // Returns a copy so the shared array stays unchanged.
        return displayFields.clone();
    }
}
