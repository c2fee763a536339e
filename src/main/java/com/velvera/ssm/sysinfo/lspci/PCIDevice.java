package com.velvera.ssm.sysinfo.lspci;

import java.util.ArrayList;
import java.util.List;

/**
 * One PCI function as listed under a domain:bus:device.function address, plus the names resolved
 * for it. toString renders it in lspci's one-line style.
 */
public class PCIDevice {

    private String deviceName;
    private String vendorName;
    private String className;
    /**
     * Starts empty, but setDrivers replaces the list itself, so it can become null. getDrivers
     * returns this same list, not a copy.
     */
    private List<String> drivers = new ArrayList<String>();
    /**
     * bus, dev and func are signed bytes, so values above 0x7F are stored as negatives.
     */
    private byte bus;
    private byte dev;
    private byte func;
    private String domain;

    public PCIDevice() {

    }

    /**
     * Getter and setter with referenced field listed
     * ----------------------------------------------
     */

    /**
     * Get referenced field deviceName
     *
     * @return the deviceName in Sting
     */
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Set referenced field deviceName
     *
     * @param aDeviceName the deviceName to set in String
     */
    public void setDeviceName(String aDeviceName) {
        deviceName = aDeviceName;
    }

    /**
     * Get referenced field vendorName
     *
     * @return the vendorName in String
     */
    public String getVendorName() {
        return vendorName;
    }

    /**
     * Set referenced field vendorName
     *
     * @param aVendorName the vendorName to set in String
     */
    public void setVendorName(String aVendorName) {
        vendorName = aVendorName;
    }

    /**
     * Get referenced field className
     *
     * @return the className in String
     */
    public String getClassName() {
        return className;
    }

    /**
     * Set referenced field className
     *
     * @param aClassName the className to set in String
     */
    public void setClassName(String aClassName) {
        className = aClassName;
    }

    /**
     * Get referenced field drivers
     *
     * @return the drivers in List<String>
     */
    public List<String> getDrivers() {
        return drivers;
    }

    /**
     * Set referenced field drivers
     *
     * @param aDrivers the drivers to set in List<String>
     */
    public void setDrivers(List<String> aDrivers) {
        drivers = aDrivers;
    }

    /**
     * Get referenced field bus
     *
     * @return the bus in byte
     */
    public byte getBus() {
        return bus;
    }

    /**
     * Set referenced field bus
     *
     * @param aBus the bus to set in byte
     */
    public void setBus(byte aBus) {
        bus = aBus;
    }

    /**
     * Get referenced field dev
     *
     * @return the dev in byte
     */
    public byte getDev() {
        return dev;
    }

    /**
     * Set referenced field dev
     *
     * @param aDev the dev to set in byte
     */
    public void setDev(byte aDev) {
        dev = aDev;
    }

    /**
     * Get referenced field func
     *
     * @return the func in byte
     */
    public byte getFunc() {
        return func;
    }

    /**
     * Set referenced field func
     *
     * @param aFunc the func to set in byte
     */
    public void setFunc(byte aFunc) {
        func = aFunc;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    @Override
    public String toString() {
        // Example output: "0000:00:1f.3 SMBus: SomeVendor SomeDevice". Any unset text field prints
        // as "null".
        StringBuffer sb = new StringBuffer();
        // Domain is appended exactly as stored and is not lowercased like the numeric parts.
        sb.append(domain);
        sb.append(":");
        // %X on a Byte adds 2^8 to negatives, so a bus stored as -127 prints "81", not "ffffff81".
        sb.append(String.format("%02X", bus).toLowerCase());
        sb.append(":");
        sb.append(String.format("%02X", dev).toLowerCase());
        sb.append(".");
        // No width is given, so a function of 3 prints "3" with no leading zero.
        sb.append(String.format("%X", func).toLowerCase());
        sb.append(" ");
        sb.append(className);
        sb.append(": ");
        sb.append(vendorName);
        sb.append(" ");
        sb.append(deviceName);
        return sb.toString();
    }

}
