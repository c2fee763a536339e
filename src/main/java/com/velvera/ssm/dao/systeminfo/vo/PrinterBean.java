/*
 * Carries one printer record as five string properties on top of what BaseDumpDomainBean holds.
 * Each setter keeps its argument unchanged, so the status stays the inventory's text and unset
 * values read back as null.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import java.io.Serializable;

/**
 * A printer as the inventory lists it.
 */
public class PrinterBean extends BaseDumpDomainBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String deviceId;
    private String location;
    private String driverName;
    /**
     * The status as text; nothing here maps it to a code or checks it against a set of values.
     */
    private String printerStatus;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getPrinterStatus() {
        return printerStatus;
    }

    public void setPrinterStatus(String printerStatus) {
        this.printerStatus = printerStatus;
    }
}
