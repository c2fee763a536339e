package com.velvera.ssm.dao.storage;

import com.velvera.ssm.dao.storage.bean.DeviceBean;

import java.util.List;

/**
 * A RAID controller family read through its command-line tool.
 */
public interface IRaidModel {

    /**
     * @return the indexes of the controllers the tool lists
     */
    List<Integer> getAvailableAdapters();

    /**
     * @return the hard disks behind every controller
     */
    List<DeviceBean> getAllDeviceInfo();
}
