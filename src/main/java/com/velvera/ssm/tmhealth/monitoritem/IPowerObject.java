/*
 * A power item that adds high and low limits, given in chip units.
 */
package com.velvera.ssm.tmhealth.monitoritem;

import com.velvera.ssm.tmhealth.chip.ChipException;

public interface IPowerObject extends IMonitorItemOperator {

    int getHighLimit() throws ChipException;

    int getLowLimit() throws ChipException;
}
