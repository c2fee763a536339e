/*
 * Supplies the three column titles that every keyboard info implementation shares.
 */
package com.velvera.ssm.sysinfo.element.keyboard.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.keyboard.IKeyboardInfo;

/**
 * Base of the keyboard infos: the columns of a record, in the order the implementations fill them.
 */
public abstract class AbstractKeyboardInfo extends AbstractElementInfo implements IKeyboardInfo {

    private static final String[] displayFields = {
        "Description", "Device ID", "Layout"
    };

    @Override
    public String[] getDisplayFields() {
        // Cloning keeps the static array private, so edits by one caller never reach another
        // instance's columns.
        return displayFields.clone();
    }
}
