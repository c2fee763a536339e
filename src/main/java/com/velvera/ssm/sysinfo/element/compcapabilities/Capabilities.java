package com.velvera.ssm.sysinfo.element.compcapabilities;

/**
 * Interface class for defining capabilities enum.
 * 
 */
public interface Capabilities {

    int getIndex();
    /**
     * Callers look a constant up through any value of the enum; CompCapabilities calls this on the
     * first constant.
     */
    Capabilities getByIndex(int idx);
}
