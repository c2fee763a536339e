package com.velvera.ssm.sysinfo.core.ostype;

import com.velvera.ssm.sysinfo.element.diskdrive.impl.DiskDrive;
import com.velvera.ssm.sysinfo.element.networkadapter.impl.NetworkAdapter;

import java.util.List;
import java.util.Map;

/**
 * Reads disks and network adapters the way a Linux distribution shows them.
 */
public interface IOSDataProvider {

    /**
     * @return the disk devices, e.g. "/dev/sda"
     */
    List<String> enumLinuxDiskName();

    /**
     * @param aFdiskContent the output of fdisk -l for the disks
     * @param aMatchedNames the disks to take, e.g. "/dev/sda"
     * @return one drive per matched disk found in the output, in output order
     */
    List<DiskDrive> getDiskDriver(String aFdiskContent, String... aMatchedNames);

    /**
     * @param aSourceContent the output of "ip addr"
     * @return interface name to adapter
     */
    Map<String, NetworkAdapter> getNetworkAdapters(String aSourceContent);
}
