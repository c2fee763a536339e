/*
 * Gives the fields of one item line of a board config; only the monitor flag can be changed. The
 * two para keys link the item to parameters of the same board by their keys.
 */
package com.velvera.ssm.tmhealth.config;

/**
 * One monitored item of a board config: what it is, the chip and register that read it, and the
 * parameters that hold its limits.
 */
public interface IMonitorItemConfig {

    String getID();

    String getName();

    /**
     * A MonitorItemOperatorEnum name.
     */
    String getCategory();

    /**
     * The chip name: "Chip" + name is its class, or IPMI for the BMC's sensors.
     */
    String getChip();

    /**
     * MonitorItemConfig returns 0 for each numeric field the line lacks.
     */
    int getSource();

    byte getBusType();

    int getSlave();

    short getOffset();

    int getDataAddress();

    double getFactor();

    String getVoltFunc();

    String getSwitchFunc();

    /**
     * The key of the parameter with the high limit (or a switch's control bit), or null.
     */
    String getPara1();

    /**
     * The key of the parameter with the low limit (or a switch's reset bit), or null.
     */
    String getPara2();

    boolean getMonitor();

    void setMonitor(boolean aMonitor);

    boolean isPSSensor();
}
