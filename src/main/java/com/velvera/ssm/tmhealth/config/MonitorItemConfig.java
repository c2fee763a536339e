/*
 * Maps the fields of an "Item=" line onto IMonitorItemConfig through FieldConfig's helpers. Absent
 * numbers read as 0, absent strings as null, the factor as 1 and the monitor flag as on. Only the
 * monitor flag is ever written back.
 */
package com.velvera.ssm.tmhealth.config;

/**
 * An "Item=" line of a board config, e.g. "Item=id:1, name:CPU Temp, category:TEMP,
 * chip:NCT6776F, slave:0x02, offset:0x0A, para1:CPUTempHigh, monitor:1".
 */
public class MonitorItemConfig extends FieldConfig implements IMonitorItemConfig {
    public static final String PREFIX = "Item=";

    public MonitorItemConfig(String aLine) {
        super(PREFIX, aLine);
    }

    @Override
    public String getID() {
        return get("id");
    }

    @Override
    public String getName() {
        return get("name");
    }

    @Override
    public String getCategory() {
        return get("category");
    }

    @Override
    public String getChip() {
        return get("chip");
    }

    @Override
    public int getSource() {
        return getInt("source");
    }

    @Override
    public byte getBusType() {
        // The cast keeps the low 8 bits, so "bus:0x104" reads as 4.
        return (byte) getInt("bus");
    }

    @Override
    public int getSlave() {
        return getInt("slave");
    }

    @Override
    public short getOffset() {
        // The cast keeps the low 16 bits, so offsets from 0x8000 up read as negative shorts.
        return (short) getInt("offset");
    }

    @Override
    public int getDataAddress() {
        return getInt("address");
    }

    /**
     * 1 when not given.
     */
    @Override
    public double getFactor() {
        Double factor = getDouble("factor");
        // An empty "factor:" field also gives 1, since get treats empty as absent.
        return factor == null ? 1 : factor;
    }

    @Override
    public String getVoltFunc() {
        return get("volt");
    }

    @Override
    public String getSwitchFunc() {
        return get("switch");
    }

    @Override
    public String getPara1() {
        return get("para1");
    }

    @Override
    public String getPara2() {
        return get("para2");
    }

    /**
     * Monitored unless "monitor:0".
     */
    @Override
    public boolean getMonitor() {
        // An absent or empty field, or any value but "0", means monitored, so "monitor:no" still
        // counts as on.
        return !"0".equals(get("monitor"));
    }

    @Override
    public void setMonitor(boolean aMonitor) {
        set("monitor", aMonitor ? 1 : 0);
    }

    @Override
    public boolean isPSSensor() {
        // Only "1" marks a PS sensor; "true" does not.
        return "1".equals(get("ps"));
    }
}
