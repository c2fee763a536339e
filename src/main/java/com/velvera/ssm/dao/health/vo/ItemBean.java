/*
 * A mutable value object for one monitored item, with no logic or validation: producers such as
 * MemoryInfoImp.toItems fill it through the setters and consumers read it back through the
 * getters. It is Java-serializable, and SwitchTypeEnum serializes by constant name, so renaming a
 * field or a constant breaks copies that were serialized before the change.
 */
package com.velvera.ssm.dao.health.vo;

import java.io.Serializable;

/**
 * One monitored item (sensor, disk, memory ECC count, RAID part) as the notifications, the health
 * plugin and the SNMP tables see it. state is an ExitCodeEnum value, sensorType a
 * MonitorItemOperatorEnum value; key identifies the item across polls. The storage DAO keeps
 * lists of these in its XML config, so every property has a setter.
 */
public class ItemBean implements Serializable {
    /**
     * A fixed serialVersionUID lets copies serialized before fields were added still deserialize;
     * fields missing from the stream take their defaults.
     */
    private static final long serialVersionUID = 1L;

    /**
     * What a SWITCH item reports.
     */
    public enum SwitchTypeEnum {
        WATCHDOG, CHASSIS_INTRU, BATTERY, POWER
    }

    /**
     * For ECC items this is the check type followed by the module key, e.g. "UECC
     * P0_NODE0_CHANNEL0_DIMM0 DIMMA1", so the two checks of one module never share a key.
     */
    private String key;
    private String name;
    /**
     * Stored as a plain int, so nothing here checks that it is a valid MonitorItemOperatorEnum
     * value; it is 0 until set.
     */
    private int sensorType;
    /**
     * Also a plain int; MemoryInfoImp derives desc from this same value.
     */
    private int state;
    private String desc;
    private double reading;
    /**
     * For ECC items this is the condition's fail number, and a reading equal to it is already
     * CRITICAL, e.g. 10 of 10.
     */
    private double highLimit;
    private double lowLimit;
    private String unit;
    /**
     * False until set; MemoryInfoImp sets it true on every ECC item.
     */
    private boolean monitored;
    private int source;
    private SwitchTypeEnum switchFunc;
    private boolean thermalText;
    private boolean lowSupportedThreshold;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSensorType() {
        return sensorType;
    }

    public void setSensorType(int sensorType) {
        this.sensorType = sensorType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public double getReading() {
        return reading;
    }

    public void setReading(double reading) {
        this.reading = reading;
    }

    public double getHighLimit() {
        return highLimit;
    }

    public void setHighLimit(double highLimit) {
        this.highLimit = highLimit;
    }

    public double getLowLimit() {
        return lowLimit;
    }

    public void setLowLimit(double lowLimit) {
        this.lowLimit = lowLimit;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public boolean isMonitored() {
        return monitored;
    }

    public void setMonitored(boolean monitored) {
        this.monitored = monitored;
    }

    /**
     * Where the reading comes from; 2 is a power supply's own switch.
     */
    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public SwitchTypeEnum getSwitchFunc() {
        return switchFunc;
    }

    public void setSwitchFunc(SwitchTypeEnum switchFunc) {
        this.switchFunc = switchFunc;
    }

    /**
     * True for a temperature reported as text (Low, Medium, High...) rather than degrees.
     */
    public boolean isThermalText() {
        return thermalText;
    }

    public void setThermalText(boolean thermalText) {
        this.thermalText = thermalText;
    }

    public boolean isLowSupportedThreshold() {
        return lowSupportedThreshold;
    }

    public void setLowSupportedThreshold(boolean lowSupportedThreshold) {
        this.lowSupportedThreshold = lowSupportedThreshold;
    }
}
