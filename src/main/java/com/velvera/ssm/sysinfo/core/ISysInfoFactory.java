package com.velvera.ssm.sysinfo.core;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;

/**
 * Gives the information of every element.
 */
public interface ISysInfoFactory {

    /**
     * @return the information object bound to the element, or null
     */
    IElementInfo getObject(SysInfoNameEnum aName);

    /**
     * @return all records of the element
     * @throws SysInfoException when nothing is bound to the element or reading fails
     */
    String[][] getRecords(SysInfoNameEnum aName) throws SysInfoException;
}
