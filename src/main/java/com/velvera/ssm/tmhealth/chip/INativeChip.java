/*
 * The contract the monitoring code calls for each item: a reading and limits per kind, the fan
 * divisor, the chip's slave address, and switch reset. Every call may throw ChipException when a
 * register can't be reached or the chip has no such item.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

/**
 * A chip that reads a board's monitor items. Readings and limits are integers in the units of the
 * item's kind: degrees C, RPM, mV, mA, W, and for switches 0 (normal) or the alarm state.
 */
public interface INativeChip
{
    String getChipName();

    byte getChipSlave() throws ChipException;

    int getFanReading(IMonitorItemObject aObj) throws ChipException;

    int getFanLowLimit(IMonitorItemObject aObj) throws ChipException;

    /**
     * Implementations pass this divisor with the raw count to the RPM conversion, so both must
     * agree.
     */
    int getFanDivisor(IMonitorItemObject aObj) throws ChipException;

    int getVoltageReading(IMonitorItemObject aObj) throws ChipException;

    int getVoltageHighLimit(IMonitorItemObject aObj) throws ChipException;

    int getVoltageLowLimit(IMonitorItemObject aObj) throws ChipException;

    /**
     * Either degrees or a ThermalTextEnum index, depending on isSupportThermalText for the same
     * item; a caller must check that first to know which.
     */
    int getTemperatureReading(IMonitorItemObject aObj) throws ChipException;

    int getTemperatureHighLimit(IMonitorItemObject aObj) throws ChipException;

    int getCurrentReading(IMonitorItemObject aObj) throws ChipException;

    int getCurrentHighLimit(IMonitorItemObject aObj) throws ChipException;

    int getCurrentLowLimit(IMonitorItemObject aObj) throws ChipException;

    int getPowerReading(IMonitorItemObject aObj) throws ChipException;

    int getPowerHighLimit(IMonitorItemObject aObj) throws ChipException;

    int getPowerLowLimit(IMonitorItemObject aObj) throws ChipException;

    /**
     * Gives 0 when normal, otherwise the alarm state.
     */
    int getSwitchReading(IMonitorItemObject aObj) throws ChipException;

    void resetSwitch(IMonitorItemObject aObj) throws ChipException;

    /**
     * True when the item's temperature reads as a ThermalTextEnum level rather than degrees.
     */
    boolean isSupportThermalText(IMonitorItemObject aObj) throws ChipException;
}
