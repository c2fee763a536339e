/*
 * Plain holder for the address and numeric ids of one PCI function, filled through setters.
 * toString prints the address in domain:bus:device.function form, followed by the ids.
 */
package com.velvera.ssm.sysinfo.lspci;

/**
 * The numeric ids of one PCI function as read from sysfs.
 */
public class PCIDeviceInfo {

    private String domain;
    /**
     * Bus, device and function are Java bytes, which are signed, so values from 0x80 upward are
     * stored as negative numbers.
     */
    private byte bus;
    private byte dev;
    private byte func;
    private String vendorId;
    private String deviceId;
    private String classId;
    private String subClassId;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String aDomain) {
        domain = aDomain;
    }

    public byte getBus() {
        return bus;
    }

    public void setBus(byte aBus) {
        bus = aBus;
    }

    public byte getDev() {
        return dev;
    }

    public void setDev(byte aDev) {
        dev = aDev;
    }

    public byte getFunc() {
        return func;
    }

    public void setFunc(byte aFunc) {
        func = aFunc;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String aVendorId) {
        vendorId = aVendorId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String aDeviceId) {
        deviceId = aDeviceId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String aClassId) {
        classId = aClassId;
    }

    public String getSubClassId() {
        return subClassId;
    }

    public void setSubClassId(String aSubClassId) {
        subClassId = aSubClassId;
    }

    @Override
    public String toString() {
        // For a negative Byte, %x adds 256 to the value, so bus 0x81 stored as -127 still prints
        // "81". For example, domain "0000", bus 3, dev 0 and func 1 give "0000:03:00.1". The class
        // and subclass ids are printed with nothing between them, e.g. "class=0300".
        return String.format("%s:%02x:%02x.%x vendor=%s device=%s class=%s%s", domain, bus, dev, func, vendorId, deviceId,
                classId, subClassId);
    }
}
