/*
 * Reads a temperature register and gives it back as signed degrees.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

/**
 * Temperatures that a chip keeps as one signed byte in degrees C.
 */
public class GenericTemperatureUtility
{
    private GenericTemperatureUtility()
    {
    }

    public static int fetch(ChipGenericHealth aChip, IMonitorItemObject aObj) throws ChipException
    {
        return converTemp(aChip.getRawReading(aObj.getSource(), aObj.getBusType(), aObj.getSlave(), (byte) aObj.getOffset()));
    }

    /**
     * Two's complement: 0x55 gives 85, 0xF6 gives -10.
     */
    public static int converTemp(byte aRaw)
    {
        // Widening a byte to int keeps its sign, so no further arithmetic is needed.
        return aRaw;
    }
}
