package com.velvera.ssm.sysinfo.core;

/**
 * One column of an element's records.
 */
public interface IAttribute {

    /**
     * @return the label written as the key of the column in a record
     */
    String getDisplayName();

    /**
     * @return the position of the column's value in a flat record [key0, value0, key1, value1...]
     */
    int getIndex();

    /**
     * @return the display name without spaces and units, used as a property or WMI field name
     */
    String getName();
}
