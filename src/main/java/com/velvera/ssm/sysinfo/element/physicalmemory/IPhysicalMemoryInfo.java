package com.velvera.ssm.sysinfo.element.physicalmemory;

import com.velvera.ssm.sysinfo.core.IElementInfo;

import java.math.BigDecimal;

/**
 * Information of physical memory modules.
 */
public interface IPhysicalMemoryInfo extends IElementInfo {
    /**
     * @return the capacity of all installed modules in KB
     */
    BigDecimal getTotalCapacity();

    /**
     * @return the number of installed modules
     */
    int getTotalCount();

    /**
     * @return the number of memory device slots
     */
    int getHwDesignedCount();
}
