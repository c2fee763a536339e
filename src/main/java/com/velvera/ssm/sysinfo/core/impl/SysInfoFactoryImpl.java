/*
 * Singleton factory that resolves each SysInfoNameEnum constant to its bound element info and
 * reads its records, serving both the ISysInfoFactory and the IElementInfoFactory views.
 */
package com.velvera.ssm.sysinfo.core.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElementInfo;
import com.velvera.ssm.sysinfo.core.IElementInfoFactory;
import com.velvera.ssm.sysinfo.core.ISysInfoFactory;
import com.velvera.ssm.sysinfo.core.SysInfoException;

/**
 * Gives the element infos bound to the SysInfoNameEnum constants.
 */
public final class SysInfoFactoryImpl implements ISysInfoFactory, IElementInfoFactory {

    private static final SysInfoFactoryImpl INSTANCE = new SysInfoFactoryImpl();

    private SysInfoFactoryImpl() {
    }

    public static SysInfoFactoryImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public IElementInfo getObject(SysInfoNameEnum aName) {
        // Passes on whatever the constant holds, null included, unlike getRecords.
        return aName.getObject();
    }

    @Override
    public String[][] getRecords(SysInfoNameEnum aName) throws SysInfoException {
        IElementInfo info = aName.getObject();
        if (null == info) {
            // A missing binding becomes a checked exception here instead of a NullPointerException
            // on the next line.
            throw new SysInfoException("No information is bound to " + aName.getName() + ".");
        }
        return info.getRecords();
    }
}
