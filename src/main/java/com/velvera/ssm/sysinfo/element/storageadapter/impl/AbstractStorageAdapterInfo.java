/*
 * Holds the fixed, ordered set of 19 column labels for storage adapter records and hands out
 * copies through both an instance method and a static method.
 */
package com.velvera.ssm.sysinfo.element.storageadapter.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.storageadapter.IStorageAdapterInfo;

import java.util.Arrays;

public abstract class AbstractStorageAdapterInfo extends AbstractElementInfo implements IStorageAdapterInfo {
    private static String[] displayFields = new String[]{
        "Adapter ID", "Product Name", "Serial No", "FW Package Build",
        "FW Version", "BIOS Version", "BBU", "BBU Status Info", "Vendor Id",
        "Device Id", "SubVendorId", "SubDeviceId", "BiosBootMode", "JbodMode", "State", "Health", "Manufacturer", "Adapter Name", "Adapter Type"
    };

    @Override
    public String[] getDisplayFields() {
        // Arrays.asList followed by toArray produces a new array, so a caller that edits the
        // result does not change the shared static labels.
        return Arrays.asList(displayFields).toArray(new String[0]);
    }

    public static String[] getStaticDisplayFields() {
        // This is the same copy as getDisplayFields, available without an instance.
        return Arrays.asList(displayFields).toArray(new String[0]);
    }

}
