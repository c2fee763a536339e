/*
 * Lists the physical disk drives of a Linux host as table rows. getRecords builds one fdisk
 * command per disk name supplied by the OS subtype and passes its output to execute, which lets
 * the subtype parse it into drives, probes each through a LinuxDiskDrive, and adds a row per
 * drive. Drives whose PCI data matches the adapter data are left out, enclosure and slot come from
 * cached BIOS SATA data, and NVMe entries are merged by device prefix and appended after the other
 * drives. OS type, subtype and SATA data are static and shared by all instances.
 */
package com.velvera.ssm.sysinfo.element.diskdrive.impl;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.command.impl.CatEtcIssueCmd;
import com.velvera.ssm.sysinfo.command.impl.HasMegaRAIDCmd;
import com.velvera.ssm.sysinfo.command.impl.HddPciInfoCmd;
import com.velvera.ssm.sysinfo.core.ostype.OSTypeEnum;
import com.velvera.ssm.sysinfo.element.diskdrive.DiskInterfaceTypeEnum;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Disk drive parser on Linux, based on the output of fdisk.
 */
public class LinuxDiskDriveInfo extends AbstractSD5DiskDriveInfo implements ICommandParser {
    private static final String FAILED_TO_GET_DISK_DRIVE_INFORMATION = "Failed to get disk drive information.";
    private static Logger logger = LoggerFactory.getLogger(LinuxDiskDriveInfo.class);

    private static final DiskDriveWrapper DISK_DRIVE_WRAPPER = DiskDriveWrapper.get();
    protected static final String COMMAND_NOT_FOUND = "command not found";

    /**
     * These defaults hold only until the static block replaces them with values parsed from the
     * caption command's output.
     */
    private static OSTypeEnum mOsType = OSTypeEnum.RHEL;
    private static OSTypeEnum.OSSubtypeEnum mOsSubType = OSTypeEnum.OSSubtypeEnum.UNKNOWN_SUBTYPE;
    /**
     * Filled on the first execute call whose lookup returns non-null, then reused by every later
     * call and instance.
     */
    private static BiosSataInfo mSataInfo = null;
    /**
     * Set by getFdiskContent or setLinuxDiskNames; execute enumerates the names itself only while
     * this is still null.
     */
    private List<String> mLinuxDiskNames = null;

    static {
        // Runs once when the class loads, so the OS type and subtype stay fixed for the life of
        // the class.
        ICommand captionCmd = new CatEtcIssueCmd();
        String caption = (String) captionCmd.parse(captionCmd.execute());
        mOsType = OSTypeEnum.parseType(caption);
        mOsSubType = OSTypeEnum.OSSubtypeEnum.parseSubtype(caption);
    }

    public String[][] getRecords() {
        String[][] result = new String[0][];

        try {
            String strFdisk = getFdiskContent();
            if ((null == strFdisk) || (strFdisk.isEmpty())) {
                return result;
            }
            
            result = execute(strFdisk);
            logger.info("{} disk drive found.", result.length);
        } catch (Exception e) {
            logger.error(FAILED_TO_GET_DISK_DRIVE_INFORMATION, e);
        }

        return result;
    }

    private String getFdiskContent() {
        // This replaces any list given to setLinuxDiskNames, so execute later parses against the
        // same names the fdisk command used.
        mLinuxDiskNames = mOsSubType.enumLinuxDiskName();
        if (mLinuxDiskNames == null || mLinuxDiskNames.size() == 0) {
            return null;
        }
        List<String> diskNames = mLinuxDiskNames;
        StringBuilder sb = new StringBuilder();
        int i = 0;
        // The loop stops one short and leaves i at the last index, so ["/dev/sda", "/dev/sdb"]
        // gives "fdisk -l /dev/sda ; fdisk -l /dev/sdb" with no trailing separator.
        for (i = 0; i < diskNames.size() - 1; i++) {
            sb.append("fdisk -l ");
            sb.append(diskNames.get(i));
            sb.append(" ; ");
        }
        sb.append("fdisk -l ");
        sb.append(diskNames.get(i));

        // LANG=C keeps fdisk's output labels in the C locale for the subtype's parser.
        String strFdisk = CommandShell.executeIgnoreWarn(new String[] {"/bin/sh", "-c", "LANG=C " + sb.toString()});
        return strFdisk;
    }

    private List<String> getStorageAdapterInfo() {
        List<String> saPciInfo = Collections.emptyList();
        boolean hasMegaRAID = false;

        ICommand cmd = new HasMegaRAIDCmd();
        // Adapter PCI data is gathered only when this command reports true; otherwise the list is
        // empty and isHddSkippable keeps every drive.
        hasMegaRAID = (Boolean) cmd.parse(cmd.execute());
        if (hasMegaRAID) {
            saPciInfo = getPCIInfoFromStorageAdapter();
        }

        return saPciInfo;
    }

    @Override
    public String[][] execute(String aFdiskContent) {
        List<String[]> result = new ArrayList<>();

        try {
            if (null == mLinuxDiskNames) {
                mLinuxDiskNames = mOsSubType.enumLinuxDiskName();
            }
            List<String> diskNames = mLinuxDiskNames;
            List<String> adapterPciInfo = getStorageAdapterInfo();
            List<DiskDrive> diskList = mOsSubType.getDiskDrives(aFdiskContent, diskNames.toArray(new String[diskNames.size()]));

            logger.debug("diskNames.size = {}", diskNames.size());
            logger.debug("diskList.size = {}", diskList.size());
            logger.debug("mOsType = {}", mOsType.getFullName());
            logger.debug("getSubtype = {}", mOsSubType);

            if (mSataInfo == null) {
                logger.debug("Getting BIOS SATA info...");
                mSataInfo = getBiosSataInfo();
            }

            Map<String, DiskDrive> nvmeMap = new LinkedHashMap<String,DiskDrive>();

            // Non-NVMe drives become rows at once, in parse order; NVMe entries are only collected
            // here and turned into rows after the loop.
            diskList.forEach((DiskDrive drive) -> {
                String diskName = drive.getName();

                if (isNvmeDisk(diskName)) {
                    collectNvme(nvmeMap, drive, diskName);
                    return;
                }

                logger.debug("diskName : {}", diskName);
                LinuxDiskDrive ldd = DISK_DRIVE_WRAPPER.genLinuxDiskDrive(diskName);
                if (isHddSkippable(ldd, adapterPciInfo)) {
                    return;
                }

                createDriveInfoAndCombine(result, drive, diskName, ldd);
            });

            if (nvmeMap.size() > 0) {
                handleNvme(result, adapterPciInfo, nvmeMap);
            }
        } catch (Exception e) {
            // Rows added before a failure are kept and returned through returnResult.
            logger.error(FAILED_TO_GET_DISK_DRIVE_INFORMATION, e);
        }

        return returnResult(result);
    }

    private void createDriveInfoAndCombine(List<String[]> result, DiskDrive drive, String diskName, LinuxDiskDrive ldd) {
        String controller = ldd.getController();
        String enclosureId = "";
        String slotId = ldd.getSlotId();

        if (!isNvmeDisk(diskName)) {
            // For non-NVMe drives the BIOS SATA record found by serial number supplies enclosure
            // and slot; with no match the enclosure stays empty and the slot keeps ldd's value.
            DiskDrive sataDisk = (mSataInfo != null) ? mSataInfo.getDiskDrive(ldd.getSerialNumber()) : null;
            if (sataDisk != null) {
                enclosureId = sataDisk.getEnclosureId();
                slotId = sataDisk.getSlotId();
            }
        }
        
        // Refine disk interface type with specific controller names. 
        DiskInterfaceTypeEnum typeEnum = ldd.getInterfaceType();
        // The interface type is refined by the controller name; the row lists name, type and
        // model, then the geometry values from the parsed drive, then serial number, controller,
        // enclosure and slot, with a null enclosure or slot written as "".
        String[] values = {diskName, typeEnum.refineType(ldd.getController()).getFullName(), "",
                ldd.getModel(), "", "", drive.getBytesPerSector(), "",
                drive.getSectorsPerTrack(), drive.getCapacity(), drive.getCylinders(), drive.getHeads(), drive.getSectors(),
                drive.getTracks(), drive.getTracksPerCylinder(), ldd.getSerialNumber(), controller,
                enclosureId != null ? enclosureId : "",
                slotId != null ? slotId : ""};

        // Rows that isLogicalVolume accepts are dropped.
        if (isLogicalVolume(values)) {
            return;
        }

        combineResult(result, values);
    }

    private void handleNvme(List<String[]> result, List<String> adapterPciInfo, Map<String,DiskDrive> nvmeMap) {
        Map<String, String> nvmeSlots = getNvmeSlots();
        // A null slot map throws here; the catch in execute logs it, so no NVMe rows are added
        // while the earlier rows remain.
        Objects.requireNonNull(nvmeSlots, "NVME slots should not be null.");

        for(Map.Entry<String, DiskDrive> entry : nvmeMap.entrySet()) {
            DiskDrive drive = entry.getValue();
            String diskName = drive.getName();

            logger.debug("diskName : {}", diskName);
            LinuxDiskDrive ldd = DISK_DRIVE_WRAPPER.genLinuxDiskDrive(diskName);
            if (isHddSkippable(ldd, adapterPciInfo)) {
                continue;
            }

            // NVMe slots are keyed by serial number, and "" is stored when none is known.
            String slotId = nvmeSlots.get(ldd.getSerialNumber());
            ldd.setSlotId(slotId != null ? slotId : "");

            // The row takes the merged map key rather than the entry's own device name.
            diskName = entry.getKey();

            createDriveInfoAndCombine(result, drive, diskName, ldd);
        }
    }

    private void collectNvme(Map<String, DiskDrive> nvmeMap, DiskDrive drive, String diskName) {
        // Keeps the leading non-digits plus the first digit run when a non-digit and a digit
        // follow, so "/dev/nvme0n1" gives "/dev/nvme0" and entries of one device share a key;
        // names of another shape are used whole.
        Pattern p = Pattern.compile("^([\\D]+[\\d]+)[\\D][\\d]");
        Matcher m = p.matcher(diskName);
        if (m.find()) {
            diskName = m.group(1);
        }
        
        // When both capacities parse they are summed onto the newer entry, e.g. 100 then 200 gives
        // "300"; put then replaces the stored drive, and the LinkedHashMap keeps the key in its
        // first position.
        if (nvmeMap.get(diskName) != null) {
            // Sum the capacities of entries that belong to the same NVMe disk.
            Long capOfCurrentDisk = StringUtil.getLongValue(drive.getCapacity());
            Long capOfPreviousDisk = StringUtil.getLongValue(nvmeMap.get(diskName).getCapacity());
            
            if (capOfCurrentDisk != null && capOfPreviousDisk != null) {
                drive.setCapacity(String.valueOf(capOfCurrentDisk + capOfPreviousDisk));
            } else if (capOfCurrentDisk != null) {
                drive.setCapacity(String.valueOf(capOfCurrentDisk));
            }
        }
        nvmeMap.put(diskName, drive);
    }

    private boolean isNvmeDisk(String diskName) {
        // Any name containing "NVME" in any letter case counts, wherever it appears.
        return (diskName.toUpperCase(Locale.ENGLISH)).contains("NVMe".toUpperCase(Locale.ENGLISH));
    }

    @Override
    public String getCommand() {
        return "fdisk -l";
    }

    @Override
    public String getDescription() {
        return "Fdisk parser on Linux(RehHat and Suse) platform";
    }

    private boolean isHddSkippable(LinuxDiskDrive aLdd, List<String> aAdapterPciInfo) {
        DiskInterfaceTypeEnum typeEnum = aLdd.getInterfaceType();
        // Skips only when adapter data exists, the drive is not USB, and the drive's own PCI data
        // is among the adapter entries.
        if (!(aAdapterPciInfo.size() == 0 || typeEnum == DiskInterfaceTypeEnum.USB)) {
            String hddPciData = queryHddPciInfo(aLdd.getName());
            if ((null != hddPciData) && (aAdapterPciInfo.contains(hddPciData))) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Check if AHCI entry is in the kernel driver list of lspci command.
     * 
     * @return True if AHCI entry found in the result of lspci command, otherwise false.
     */
    public static boolean isAHCIEnabled() {
        String result = null;

        String[] cmd = {"/bin/sh", "-c", "lspci -k | grep 'Kernel driver in use: ahci'"};
        result = CommandShell.execute(cmd);
        // Any non-blank output from the grep means the ahci driver line was found.
        if (result.trim().length() == 0) {
            return false;
        }

        return true;
    }

    private String queryHddPciInfo(String aDeviceName) {
        ICommand cmd = new HddPciInfoCmd();
        cmd.setArgument("", aDeviceName);
        Object pciData = cmd.parse(cmd.execute());

        logger.debug("PCI of {} is {}", aDeviceName, pciData);
        // Returns null when the probe parses nothing, otherwise the parsed value as a string.
        return (null == pciData) ? null : (String) pciData;
    }

    public void setLinuxDiskNames(List<String> aLinuxDiskNames) {
        // A list set here is used when execute is called directly, but getRecords replaces it with
        // a fresh enumeration.
        mLinuxDiskNames = aLinuxDiskNames;
    }
}
