/*
 * Maps a "Parameter=" line onto IParameterConfig through FieldConfig. Setters change the field
 * map, so toString gives the edited line. Register numbers are written as lowercase 0x hex, which
 * getInt reads back through Integer.decode, and doubles are written in Double.toString form.
 */
package com.velvera.ssm.tmhealth.config;

/**
 * A "Parameter=" line of a board config, e.g.
 * "Parameter=name:CPUTempHigh, slave:0x02, offset:0x0B, mask:0xFF, threshold:85, factory:85".
 */
public class ParameterConfig extends FieldConfig implements IParameterConfig {
    public static final String PREFIX = "Parameter=";

    public ParameterConfig(String aLine) {
        super(PREFIX, aLine);
    }

    @Override
    public String getName() {
        return get("name");
    }

    @Override
    public void setName(String aName) {
        set("name", aName);
    }

    @Override
    public String getKey() {
        // The name doubles as the key, so setName also changes which items refer to this
        // parameter.
        return getName();
    }

    @Override
    public int getSlave() {
        return getInt("slave");
    }

    @Override
    public void setSlave(int aSlave) {
        set("slave", "0x" + Integer.toHexString(aSlave));
    }

    @Override
    public short getOffset() {
        return (short) getInt("offset");
    }

    @Override
    public void setOffset(short aOffset) {
        set("offset", "0x" + Integer.toHexString(aOffset & 0xffff));
    }

    @Override
    public byte getBitMask() {
        return (byte) getInt("mask");
    }

    @Override
    public void setBitMask(byte aBitMask) {
        set("mask", "0x" + Integer.toHexString(aBitMask & 0xff));
    }

    @Override
    public Double getThreshold() {
        return getDouble("threshold");
    }

    @Override
    public void setThreshold(Double aThreshold) {
        set("threshold", aThreshold);
    }

    @Override
    public Double getFactoryThreshold() {
        return getDouble("factory");
    }

    @Override
    public void setFactoryThreshold(Double aThreshold) {
        set("factory", aThreshold);
    }

    @Override
    public Boolean isSupportedThreshold() {
        String value = get("supported");
        // "1", or "true" in any case, gives true. Any other present value gives false, and an
        // absent or empty one gives null.
        return value == null ? null : "1".equals(value) || Boolean.parseBoolean(value);
    }

    @Override
    public void setIsSupportedThreshold(boolean aSupported) {
        set("supported", aSupported ? 1 : 0);
    }

    @Override
    public int getDataAddress() {
        return getInt("address");
    }

    @Override
    public void setDataAddress(int aAddress) {
        set("address", "0x" + Integer.toHexString(aAddress));
    }
}
