/*
 * Declares the memory health DAO: a caller checks isMonitored and then asks for the correctable or
 * the uncorrectable list. MemoryInfoImp rebuilds each list from the BIOS log on every call.
 */
package com.velvera.ssm.dao.memory;

import com.velvera.ssm.dao.health.vo.ItemBean;

import java.util.List;

/**
 * The ECC health of each memory module, from the BIOS event log (bean "memoryInfo").
 */
public interface IMemoryInfo {

    boolean isMonitored();

    /**
     * One item per module: its correctable ECC errors within the configured time.
     */
    List<ItemBean> getCECCMemoryHealthItems();

    /**
     * One item per module: its uncorrectable ECC errors within the configured time.
     */
    List<ItemBean> getUECCMemoryHealthItems();
}
