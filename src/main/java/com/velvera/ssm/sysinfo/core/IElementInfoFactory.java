package com.velvera.ssm.sysinfo.core;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;

/**
 * Lets an element info use the information of another element.
 */
public interface IElementInfoFactory {

    /**
     * @return the information object bound to the element, or null
     */
    IElementInfo getObject(SysInfoNameEnum aName);
}
