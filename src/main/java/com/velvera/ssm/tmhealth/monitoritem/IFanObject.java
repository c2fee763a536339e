/*
 * A fan item that adds only a low limit, given in chip units.
 */
package com.velvera.ssm.tmhealth.monitoritem;

import com.velvera.ssm.tmhealth.chip.ChipException;

public interface IFanObject extends IMonitorItemOperator {

    int getLowLimit() throws ChipException;
}
