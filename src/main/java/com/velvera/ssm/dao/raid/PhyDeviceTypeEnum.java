/*
 * Each constant holds a lower-case fragment, not a full state, so "Global Hot Spare" and
 * "Dedicated Hot Spare" both contain "hot spare" once lower-cased.
 */
package com.velvera.ssm.dao.raid;

/**
 * Kinds of drives outside the data of a disk group, by the text their firmware state holds in
 * lower case ("Global Hot Spare", "Unconfigured Good", "CopyBack").
 */
public enum PhyDeviceTypeEnum {
    hotspare("hot spare"),
    unconfigured("unconfigured"),
    copyback("copyback");

    private final String name;

    PhyDeviceTypeEnum(String aName) {
        name = aName;
    }

    public String getName() {
        return name;
    }
}
