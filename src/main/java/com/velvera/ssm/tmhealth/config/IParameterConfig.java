/*
 * Getters and setters over the fields of one parameter line, so a changed threshold, address or
 * mask can be written back. Items refer to it through getKey.
 */
package com.velvera.ssm.tmhealth.config;

/**
 * A register of a monitor chip that holds a limit or a control bit of a monitor item, with the
 * threshold the user set for it. A null threshold is a disabled one.
 */
public interface IParameterConfig {

    String getName();

    void setName(String aName);

    /**
     * The name the board's items refer to it by.
     */
    String getKey();

    int getSlave();

    void setSlave(int aSlave);

    short getOffset();

    void setOffset(short aOffset);

    byte getBitMask();

    void setBitMask(byte aBitMask);

    Double getThreshold();

    void setThreshold(Double aThreshold);

    Double getFactoryThreshold();

    void setFactoryThreshold(Double aThreshold);

    /**
     * @return null when the board config does not say
     */
    Boolean isSupportedThreshold();

    /**
     * Always writes a flag, so after this call isSupportedThreshold no longer returns null.
     */
    void setIsSupportedThreshold(boolean aSupported);

    int getDataAddress();

    void setDataAddress(int aAddress);
}
