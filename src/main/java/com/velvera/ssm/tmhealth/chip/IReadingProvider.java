/*
 * One register access, chosen per call by the source argument.
 */
package com.velvera.ssm.tmhealth.chip;

/**
 * Reads and writes one register of a monitor chip. The source selects the path: 0 is the host's
 * own buses, any other the BMC's I2C bus of that number.
 */
public interface IReadingProvider
{
    /**
     * Returns the raw signed byte; callers mask it for 0-255.
     */
    byte getDataByte(int aSource, byte aBusType, int aSlave, byte aOffset) throws ChipException;

    void setDataByte(int aSource, byte aBusType, int aSlave, byte aOffset, byte aValue) throws ChipException;
}
