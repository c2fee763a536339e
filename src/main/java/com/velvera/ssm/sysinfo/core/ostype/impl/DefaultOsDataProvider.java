/*
 * Lists whole-disk device names from a shell listing of disk links, parses fdisk -l output into
 * DiskDrive beans for the requested disks, and hands ip addr output to IpAddrCmd. Subclasses
 * replace only enumLinuxDiskName and reuse addDisk, so every provider filters names through the
 * same whole-disk pattern and reports them as /dev paths, without duplicates, in first-seen order.
 */
package com.velvera.ssm.sysinfo.core.ostype.impl;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.sysinfo.command.ILinuxCommand;
import com.velvera.ssm.sysinfo.command.impl.IpAddrCmd;
import com.velvera.ssm.sysinfo.core.ostype.IOSDataProvider;
import com.velvera.ssm.sysinfo.element.diskdrive.impl.DiskDrive;
import com.velvera.ssm.sysinfo.element.networkadapter.impl.NetworkAdapter;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Disks from the /dev/disk/by-id and by-path links and /sys/block, drives from fdisk -l, adapters
 * from "ip addr". The distribution providers change how disks are listed.
 */
public class DefaultOsDataProvider implements IOSDataProvider {

    /**
     * A whole disk, not a partition: sda, hdb, vda, xvda, nvme0n1.
     */
    private static final Pattern DISK_NAME = Pattern.compile("^(?:[shv]d[a-z]+|xvd[a-z]+|nvme\\d+n\\d+)$");
    /**
     * Captures device, byte capacity and the optional sector count; e.g. "Disk /dev/sda: 500.1 GB,
     * 500107862016 bytes, 976773168 sectors" gives /dev/sda, 500107862016 and 976773168.
     */
    private static final Pattern DISK_LINE = Pattern.compile("^Disk (/dev/\\S+): .*?(\\d+) bytes(?:, (\\d+) sectors)?");
    /**
     * Geometry line such as "255 heads, 63 sectors/track, 60801 cylinders, total 976773168
     * sectors", where the total is optional.
     */
    private static final Pattern GEOMETRY = Pattern.compile("(\\d+) heads, (\\d+) sectors/track, (\\d+) cylinders(?:, total (\\d+) sectors)?");
    /**
     * Matches either "Sector size (logical/physical): 512 bytes / 4096 bytes", giving 512 in group
     * 1, or "Units = sectors of 1 * 512 = 512 bytes", giving 512 in group 2.
     */
    private static final Pattern SECTOR_SIZE = Pattern.compile("(?:Sector size \\(logical/physical\\): (\\d+) bytes|Units.*\\* (\\d+) =)");

    @Override
    public List<String> enumLinuxDiskName() {
        // The set drops a disk reached through both a by-id and a by-path link while keeping
        // first-seen order.
        Set<String> disks = new LinkedHashSet<String>();
        String content = CommandShell.execute(new String[] {"/bin/sh", "-c", ILinuxCommand.ls_disk_by_path_and_id});
        for (String line : StringUtil.splitToLines(content)) {
            String[] cells = line.trim().split("\\s+");
            // "... wwn-0x5000 -> ../../sda" and "... nvme0n1 -> ../devices/.../nvme0n1"
            String target = cells[cells.length - 1];
            // The text after the last '/' is taken, so "../../sda" gives "sda"; partitions such as
            // "sda1" fail the pattern.
            addDisk(disks, target.substring(target.lastIndexOf('/') + 1));
        }
        return new ArrayList<String>(disks);
    }

    /**
     * Adds "/dev/" + the name when it is a whole disk.
     */
    protected static void addDisk(Set<String> aDisks, String aName) {
        if (DISK_NAME.matcher(aName).matches()) {
            aDisks.add("/dev/" + aName);
        }
    }

    @Override
    public List<DiskDrive> getDiskDriver(String aFdiskContent, String... aMatchedNames) {
        // Names are compared exactly, so a disk must be asked for by its full path, e.g.
        // "/dev/sda".
        List<String> names = Arrays.asList(aMatchedNames);
        List<DiskDrive> drives = new ArrayList<DiskDrive>();
        DiskDrive drive = null;
        for (String line : StringUtil.splitToLines(null == aFdiskContent ? "" : aFdiskContent)) {
            Matcher disk = DISK_LINE.matcher(line);
            if (disk.find()) {
                // A Disk line for an unrequested disk sets drive to null, so its geometry lines
                // are ignored instead of being applied to the previous drive.
                drive = names.contains(disk.group(1)) ? newDrive(disk) : null;
                if (null != drive) {
                    drives.add(drive);
                }
                continue;
            }
            if (null == drive) {
                continue;
            }
            Matcher geometry = GEOMETRY.matcher(line);
            if (geometry.find()) {
                drive.setHeads(geometry.group(1));
                drive.setSectorsPerTrack(geometry.group(2));
                drive.setCylinders(geometry.group(3));
                drive.setTracksPerCylinder(geometry.group(1));
                // Tracks are cylinders times heads, e.g. 60801 x 255 = 15504255; the head count
                // also serves as tracks per cylinder.
                drive.setTracks(String.valueOf(Long.parseLong(geometry.group(3)) * Long.parseLong(geometry.group(1))));
                if (null != geometry.group(4)) {
                    // The total from the geometry line replaces the Disk line's sector count only
                    // when it is present.
                    drive.setSectors(geometry.group(4));
                }
            }
            Matcher sectorSize = SECTOR_SIZE.matcher(line);
            if (sectorSize.find()) {
                // The alternation sets exactly one of the two groups.
                drive.setBytesPerSector(null != sectorSize.group(1) ? sectorSize.group(1) : sectorSize.group(2));
            }
        }
        return drives;
    }

    private static DiskDrive newDrive(Matcher aDiskLine) {
        // Fields that fdisk may not report start as "", so a drive never carries null for them.
        DiskDrive drive = new DiskDrive();
        drive.setName(aDiskLine.group(1));
        drive.setCapacity(aDiskLine.group(2));
        drive.setSectors(null != aDiskLine.group(3) ? aDiskLine.group(3) : "");
        drive.setBytesPerSector("");
        drive.setSectorsPerTrack("");
        drive.setCylinders("");
        drive.setHeads("");
        drive.setTracks("");
        drive.setTracksPerCylinder("");
        return drive;
    }

    @Override
    public Map<String, NetworkAdapter> getNetworkAdapters(String aSourceContent) {
        return new IpAddrCmd().parse(aSourceContent);
    }
}
