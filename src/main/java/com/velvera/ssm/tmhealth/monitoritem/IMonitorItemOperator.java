/*
 * Common view of one monitor item that pairs its config object with its kind and unit. getReading
 * and the limit getters of the sub-interfaces throw ChipException when a read fails. getState and
 * getStateText report that failure instead, as UNKNOWN or "N/A".
 */
package com.velvera.ssm.tmhealth.monitoritem;

import com.velvera.ssm.common.enums.UnitEnum;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.tmhealth.chip.ChipException;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

/**
 * A monitor item with the reading and rules of its kind. Readings and limits are in the chip's
 * units (see {@link MonitorItemOperatorEnum#getFactor()}).
 */
public interface IMonitorItemOperator {

    IMonitorItemObject getMonitorItemObject();

    MonitorItemOperatorEnum getType();

    UnitEnum getUnit();

    int getReading() throws ChipException;

    /**
     * The state of the current reading against the item's limits; UNKNOWN when it can't be read.
     */
    ExitCodeEnum getState();

    /**
     * The reading as text, e.g. "12.1 V", "Normal" or "Intrusion"; "N/A" when it can't be read.
     */
    String getStateText();
}
