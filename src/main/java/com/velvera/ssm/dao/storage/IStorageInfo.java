/*
 * Declares the lookup of one host's non-RAID disks, as monitored items, by host object id.
 */
package com.velvera.ssm.dao.storage;

import com.velvera.ssm.dao.health.vo.ItemBean;

import java.util.List;

/**
 * The disks outside RAID with their SMART status (bean "storageInfo"); every item is a
 * StorageItemBean.
 */
public interface IStorageInfo {

    List<ItemBean> getStoragesById(int hostObjectId);
}
