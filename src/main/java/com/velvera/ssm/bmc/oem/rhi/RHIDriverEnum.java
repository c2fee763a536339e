/*
 * Pairs each driver constant with a display name and an integer id.
 */
package com.velvera.ssm.bmc.oem.rhi;

public enum RHIDriverEnum {

    RNDIS("RNDIS", 0),
    CDC_ECM("CDC-ECM", 1),
    UNKNOWN("UNKNOWN", -1);

    private String driverName;
    private int id;

    RHIDriverEnum(String driverName, int id) {
        this.driverName = driverName;
        this.id = id;
    }

    public String getDriverName() {
        return driverName;
    }

    public int getId() {
        return id;
    }

    /**
     * Scans values() and returns the first id match; an id with no match falls back to UNKNOWN,
     * e.g. 1 gives CDC_ECM and 7 gives UNKNOWN.
     */
    public static RHIDriverEnum valueOf(int id) {
        for (RHIDriverEnum value : RHIDriverEnum.values()) {
            if (value.getId() == id) {
                return value;
            }
        }

        return UNKNOWN;
    }
}
