/*
 * Defines the memory columns and builds an iterator that turns the rows from getRecords into
 * elements. The titles come from the first LogicalMemoryEnum group and the attributes handed to
 * the iterator come from the second. Position for position, the two share indexes 1, 3, 5, 7 and
 * 9.
 */
package com.velvera.ssm.sysinfo.element.logicalmemory.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IAttribute;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.core.impl.GenericIterator;
import com.velvera.ssm.sysinfo.element.logicalmemory.ILogicalMemoryInfo;
import com.velvera.ssm.sysinfo.element.logicalmemory.LogicalMemoryEnum;

import java.util.Iterator;

/**
 * Base of the logical memory infos: the columns and the LogicalMemory iterator.
 */
public abstract class AbstractLogicalMemoryInfo extends AbstractElementInfo implements ILogicalMemoryInfo {

    /**
     * The getName values of these constants, such as "TotalPhysicalMemory", match the property
     * names of LogicalMemory.
     */
    private static final IAttribute[] mappingFieldEnum = {
        LogicalMemoryEnum.TOTAL_PM,
        LogicalMemoryEnum.TOTAL_VM,
        LogicalMemoryEnum.AVAILABLE_VM,
        LogicalMemoryEnum.PAGE_FILE,
        LogicalMemoryEnum.AVAILABLE_PM
    };

    private static final String[] displayFields = {
        LogicalMemoryEnum.TOTAL_VISIBLE.getDisplayName(),
        LogicalMemoryEnum.TOTAL_VM_SIZE.getDisplayName(),
        LogicalMemoryEnum.FREE_VM.getDisplayName(),
        LogicalMemoryEnum.SIZE_IN_PAGE.getDisplayName(),
        LogicalMemoryEnum.FREE_PM.getDisplayName()
    };

    @Override
    public String[] getDisplayFields() {
        return displayFields.clone();
    }

    @Override
    public Iterator<IElement> iterator() {
        // getRecords is called again each time an iterator is requested; nothing is cached here.
        return new GenericIterator<IElement>(SysInfoNameEnum.logicalmemory, mappingFieldEnum, returnList(getRecords()));
    }
}
