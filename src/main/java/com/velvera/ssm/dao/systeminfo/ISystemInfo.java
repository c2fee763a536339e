/*
 * Lists the inventory elements of one host. Each call takes the host object id and returns beans
 * of one element type. The LSI methods return RAID beans from a separate package, and the rest
 * return system-info beans. Only the disk-drive and processor calls state a rule about which
 * records they hold.
 */
package com.velvera.ssm.dao.systemInfo;

import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.raid.vo.PhysicalDriveBean;
import com.velvera.ssm.dao.raid.vo.VirtualDriveBean;
import com.velvera.ssm.dao.systemInfo.vo.BaseboardBean;
import com.velvera.ssm.dao.systemInfo.vo.BiosBean;
import com.velvera.ssm.dao.systemInfo.vo.CdromBean;
import com.velvera.ssm.dao.systemInfo.vo.ChassisBean;
import com.velvera.ssm.dao.systemInfo.vo.ComputerSystemBean;
import com.velvera.ssm.dao.systemInfo.vo.DiskDriveBean;
import com.velvera.ssm.dao.systemInfo.vo.GpuBean;
import com.velvera.ssm.dao.systemInfo.vo.IPMIBean;
import com.velvera.ssm.dao.systemInfo.vo.LogicalDiskBean;
import com.velvera.ssm.dao.systemInfo.vo.NetworkBean;
import com.velvera.ssm.dao.systemInfo.vo.OSBean;
import com.velvera.ssm.dao.systemInfo.vo.PhysicalMemoryBean;
import com.velvera.ssm.dao.systemInfo.vo.PrinterBean;
import com.velvera.ssm.dao.systemInfo.vo.ProcessorBean;
import com.velvera.ssm.dao.systemInfo.vo.SystemSlotBean;

import java.util.List;

/**
 * The inventory of a host as beans (bean "systemInfo"), one list per element.
 */
public interface ISystemInfo {

    List<BaseboardBean> getBaseboardsById(int hostObjectId);

    List<BiosBean> getBiosesById(int hostObjectId);

    List<CdromBean> getCdromsById(int hostObjectId);

    List<ChassisBean> getChassisById(int hostObjectId);

    /**
     * Returns a list even though the name is singular, as getChassisById and getIPMIById also do.
     */
    List<ComputerSystemBean> getComputerSystemById(int hostObjectId);

    /**
     * The disks other than NVMe drives.
     */
    List<DiskDriveBean> getDiskDrivesById(int hostObjectId);

    /**
     * The GPU list uses GpuBean, whose fields are all text.
     */
    List<GpuBean> getGPUsById(int hostObjectId);

    List<IPMIBean> getIPMIById(int hostObjectId);

    List<LogicalDiskBean> getLogicalDisksById(int hostObjectId);

    /**
     * The storage controller, its physical drives and its virtual drives come back from three
     * separate calls, so pairing the drives with their adapter is left to the caller.
     */
    List<AdapterBean> getLsiAdapterById(int hostObjectId);

    List<PhysicalDriveBean> getLsiPhysicalDeviceById(int hostObjectId);

    List<VirtualDriveBean> getLsiVirtualDriveById(int hostObjectId);

    /**
     * The network, operating system, memory, printer and slot lists follow the same pattern: one
     * host id in, one bean type out.
     */
    List<NetworkBean> getNetworksById(int hostObjectId);

    List<OSBean> getOSesById(int hostObjectId);

    List<PhysicalMemoryBean> getPhysicalMemoriesById(int hostObjectId);

    List<PrinterBean> getPrintersById(int hostObjectId);

    /**
     * Each processor with its Intel On Demand licences parsed.
     */
    List<ProcessorBean> getProcessorsById(int hostObjectId);

    List<SystemSlotBean> getSystemSlotsById(int hostObjectId);
}
