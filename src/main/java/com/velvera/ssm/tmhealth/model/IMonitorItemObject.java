/*
 * The resolved form of an item line: the chip is an object, the para keys are parameter objects
 * and the switch function is parsed. The user's and the factory limits are exposed as numbers in
 * chip units.
 */
package com.velvera.ssm.tmhealth.model;

import com.velvera.ssm.tmhealth.monitoritem.SwitchFunc;

/**
 * A monitored item of a board: where its chip reads it and the limits the user set. Limits are
 * in the chip's units (see MonitorItemOperatorEnum.getFactor()).
 */
public interface IMonitorItemObject {

    /**
     * Unique on the board: the chip name and the item ID.
     */
    String getKey();

    String getID();

    String getName();

    /**
     * The name of the part the chip measures; the item name.
     */
    String getComponentName();

    /**
     * A MonitorItemOperatorEnum name.
     */
    String getCategory();

    IChipObject getChip();

    int getSource();

    byte getBusType();

    int getSlave();

    short getOffset();

    int getDataAddress();

    /**
     * The item's own factor from its config line, which is separate from the category factor that
     * IPMIChip scales by.
     */
    double getFactor();

    String getVoltFunc();

    /**
     * @return null for an item that is no switch
     */
    SwitchFunc getSwitchFunc();

    /**
     * The parameter of the high limit, or null.
     */
    IParameterObject getParaIndex1();

    /**
     * The parameter of the low limit, or null.
     */
    IParameterObject getParaIndex2();

    boolean getMonitor();

    void setMonitor(boolean aMonitor);

    /**
     * The user's high limit; 0 when none is set.
     */
    double getHighLimit();

    double getLowLimit();

    /**
     * The factory value of the high limit, kept apart from the user's so the two can be compared
     * or restored.
     */
    double getFactoryHighLimit();

    double getFactoryLowLimit();

    boolean isPSSensor();
}
