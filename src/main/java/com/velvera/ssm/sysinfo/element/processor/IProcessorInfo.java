package com.velvera.ssm.sysinfo.element.processor;

import com.velvera.ssm.sysinfo.core.IElementInfo;

/**
 * Information of processors.
 */
public interface IProcessorInfo extends IElementInfo {
    /**
     * @return e.g. "Xeon based Server"
     */
    String getSystemType();

    /**
     * @return the number of processors
     */
    int getTotalCount();
}
