/*
 * Holds the fixed, ordered set of 30 column labels for storage physical-disk records, grouped by
 * the inline comments, and returns copies through both an instance method and a static method.
 * Some labels, such as "Adapter ID", "Device Id" and "Adapter Type", also appear in the storage
 * adapter label list.
 */
package com.velvera.ssm.sysinfo.element.storagepd.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.storagepd.IStoragePDInfo;

import java.util.Arrays;

public abstract class AbstractStoragePDInfo extends AbstractElementInfo implements IStoragePDInfo {
    /**
     * The order here is the column order that callers receive. Inserting a label in the middle
     * shifts every later position.
     */
    private static String[] displayFields = new String[]{
        // Additional Info
        "Adapter ID", "DiskGroup ID", "Slot Number", "Firmware state", 
        "Media Error Count", "Other Error Count", "Predictive Failure Count", 
        "Last Predictive Failure Event Seq Number", "Raw Size", "Device Firmware Level", 
        
        // Std Inquiry Data
        "Inquiry Data", 
        // Device Attributes 
        "Device Speed", "Link Speed", "Media Type", 
        // Settings & Errors
        "Drive's write cache", "Drive's NCQ setting", "Port-0's Linkspeed", "Port-0 status", 
        "Port-1's Linkspeed", "Port-1 status", 
        // Enclosure Id & Slot Number 
        "Enclosure Device ID", "Operation Progress",
        // Additional Info    
        "Span", "Foreign State",

        "Device Id", "Model", "Serial Number", "Firmware Revision", "Capabilities", "Adapter Type"    
    };

    @Override
    public String[] getDisplayFields() {
        // Each call returns a new array, so callers can modify it without affecting the static
        // labels.
        return Arrays.asList(displayFields).toArray(new String[0]);
    }
    
    public static String[] getStaticDisplayFields() {
        return Arrays.asList(displayFields).toArray(new String[0]);
    }

}
