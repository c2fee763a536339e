/*
 * Gives the processor column names from ProcessorEnum and derives the processor count and system
 * type from the subclass's getRecords. Both getTotalCount and getSystemType read the records
 * afresh on every call.
 */
package com.velvera.ssm.sysinfo.element.processor.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.processor.IProcessorInfo;
import com.velvera.ssm.sysinfo.element.processor.ProcessorEnum;

import java.util.Arrays;

/**
 * Base of the processor infos: the columns and the processor count.
 */
public abstract class AbstractProcessor extends AbstractElementInfo implements IProcessorInfo {

    private static final String[] displayFields = Arrays.stream(ProcessorEnum.values()).map(ProcessorEnum::getDisplayName)
            .toArray(String[]::new);

    @Override
    public String[] getDisplayFields() {
        return displayFields.clone();
    }

    /**
     * @return the number of processor records
     */
    @Override
    public int getTotalCount() {
        return getRecords().length;
    }

    /**
     * Same form as DmiProcessorInfo gives, with the architecture of the running system: e.g.
     * "amd64 based Server" with more than one processor, else "... based PC".
     */
    @Override
    public String getSystemType() {
        // Each call runs getRecords again through getTotalCount; with one or zero records the
        // result ends in "PC".
        return System.getProperty("os.arch") + " based " + (getTotalCount() > 1 ? "Server" : "PC");
    }
}
