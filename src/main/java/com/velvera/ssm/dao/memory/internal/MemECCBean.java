/*
 * Immutable result of one ECC check of one module, built by MemoryInfoProvider.check.
 * MemoryInfoImp.toItems turns it into an ItemBean, with failCount as the reading and failNumber as
 * the high limit.
 */
package com.velvera.ssm.dao.memory.internal;

/**
 * The ECC errors of one memory module: key is its bank label and device locator in upper case
 * ("P0_NODE0_CHANNEL0_DIMM0 DIMMA1"), state an ExitCodeEnum value.
 */
public class MemECCBean {
    private final String key;
    /**
     * Records counted within the condition's time; never negative.
     */
    private final int failCount;
    private final int failNumber;
    private final int state;

    public MemECCBean(String aKey, int aFailCount, int aFailNumber, int aState) {
        key = aKey;
        failCount = aFailCount;
        failNumber = aFailNumber;
        state = aState;
    }

    public String getKey() {
        return key;
    }

    public int getFailCount() {
        return failCount;
    }

    /**
     * How many errors make the module fail.
     */
    public int getFailNumber() {
        return failNumber;
    }

    public int getState() {
        return state;
    }
}
