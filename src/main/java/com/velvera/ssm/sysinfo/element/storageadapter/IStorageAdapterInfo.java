package com.velvera.ssm.sysinfo.element.storageadapter;

import com.velvera.ssm.sysinfo.core.IElementInfo;

import java.util.List;

/**
 * Information of RAID adapters.
 */
public interface IStorageAdapterInfo extends IElementInfo {
    /**
     * @return the numbers of the adapters found
     */
    List<Integer> getAdapterNumbers();
}
