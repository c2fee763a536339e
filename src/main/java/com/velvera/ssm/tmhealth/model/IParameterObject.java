/*
 * Declares get/set pairs for slave, offset, bit mask, data address and name, plus a read-only key.
 * It also declares a current and a factory threshold, each with an enable flag, a
 * threshold-support flag, and setters taking both Double and double.
 */
package com.velvera.ssm.tmhealth.model;

public interface IParameterObject
{
    public int getSlave();
    public void setSlave(int slv);

    public short getOffset();
    public void setOffset(short offset);
    public byte getBitMask();
    public void setBitMask(byte bitMask);
    public String getName();
    public void setName(String name);
    public String getKey();
    public boolean isSupportedThreshold();
    public boolean isThresholdEnabled();
    public boolean isFactoryThresholdEnabled();
    public double getThreshold();
    public double getFactoryThreshold();
    public void setIsSupportedThreshold(boolean isSupported);
    public void setThreshold(Double value);
    public void setFactoryThreshold(Double value);
    void setThreshold(double value);
    void setFactoryThreshold(double value);
    void setDataAddress(int address);
    int getDataAddress();
}
