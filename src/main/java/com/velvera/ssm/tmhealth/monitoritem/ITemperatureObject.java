/*
 * A temperature item that adds a high limit, with no low limit, and a text form of the reading
 * given as a level.
 */
package com.velvera.ssm.tmhealth.monitoritem;

import com.velvera.ssm.tmhealth.chip.ChipException;

public interface ITemperatureObject extends IMonitorItemOperator {

    int getHighLimit() throws ChipException;

    /**
     * The temperature as a level (see ThermalTextEnum), or "" for an item read in degrees.
     */
    String getThermalText() throws ChipException;
}
