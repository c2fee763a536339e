/*
 * Supplies the twenty operating system column titles and builds the iterator over the rows of
 * getRecords. Every column has a title, but only CAPTION is handed to the iterator.
 */
package com.velvera.ssm.sysinfo.element.operatingsystem.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IAttribute;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.core.impl.GenericIterator;
import com.velvera.ssm.sysinfo.element.operatingsystem.IOperatingSystemInfo;
import com.velvera.ssm.sysinfo.element.operatingsystem.OperatingSystemEnum;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Base of the operating system infos: the columns and the OperatingSystem iterator.
 */
public abstract class AbstractOperatingSystemInfo extends AbstractElementInfo implements IOperatingSystemInfo {

    /**
     * CAPTION's getName, "Caption", matches the caption property of OperatingSystem. It is the
     * only attribute given to the iterator.
     */
    private static final IAttribute[] mappingFieldEnum = {OperatingSystemEnum.CAPTION};

    /**
     * Built once from values(), so the titles follow the enum's declaration order.
     */
    private static final String[] displayFields = Arrays.stream(OperatingSystemEnum.values())
            .map(OperatingSystemEnum::getDisplayName).toArray(String[]::new);

    @Override
    public String[] getDisplayFields() {
        return displayFields.clone();
    }

    @Override
    public Iterator<IElement> iterator() {
        return new GenericIterator<IElement>(SysInfoNameEnum.os, mappingFieldEnum, returnList(getRecords()));
    }
}
