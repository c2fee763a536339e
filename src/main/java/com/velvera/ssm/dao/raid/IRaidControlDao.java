/*
 * Declares the RAID reads, all scoped by a host object id: getAdapters lists the adapters, and an
 * adapter's id then selects its virtual drives and drives. getPhyDevices and getGlobalDevices
 * split the adapter's drives between those in disk groups and those outside any.
 */
package com.velvera.ssm.dao.raid;

import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.raid.vo.PhysicalDriveBean;
import com.velvera.ssm.dao.raid.vo.VirtualDriveBean;

import java.util.List;

/**
 * The RAID adapters of the host with their virtual drives and drives (bean "raidControlDao").
 */
public interface IRaidControlDao {

    /**
     * Each adapter with its monitoring flags and a status summed up from its drives and BBU.
     */
    List<AdapterBean> getAdapters(int aHostObjectId);

    List<VirtualDriveBean> getVirtualDrives(int aHostObjectId, int aAdapterID);

    /**
     * The adapter's drives other than hot spares and unconfigured ones.
     */
    List<PhysicalDriveBean> getPhyDevices(int aHostObjectId, int aAdapterID);

    List<PhysicalDriveBean> getAllPhyDevices(int aHostObjectId, int aAdapterID);

    /**
     * The adapter's hot spare, unconfigured and copyback drives outside any disk group.
     */
    List<PhysicalDriveBean> getGlobalDevices(int aHostObjectId, int aAdapterID);
}
