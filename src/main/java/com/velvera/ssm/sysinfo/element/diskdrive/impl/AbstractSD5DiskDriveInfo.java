/*
 * Provides the 19 disk drive columns and the probes that the disk drive infos use to learn about
 * the board around the disks. getBiosSataInfo downloads the BIOS SATA file from the BMC.
 * getPCIInfoFromStorageAdapter and getNvmeSlots run shell commands and parse their output.
 * isLogicalVolume checks a record's model column, and getBiosSataInfo catches its own failures and
 * always returns a BiosSataInfo.
 */
package com.velvera.ssm.sysinfo.element.diskdrive.impl;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.file.BMCFileCommand;
import com.velvera.ssm.bmc.file.FileTypeEnum;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.diskdrive.IDiskDriveInfo;
import com.velvera.ssm.sysinfo.util.CommandShell;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the disk drive infos: the columns, and what the Linux parser asks of the board around
 * the disks: the BIOS SATA table of the BMC, the MegaRAID adapters and the NVMe slots.
 */
public abstract class AbstractSD5DiskDriveInfo extends AbstractElementInfo implements IDiskDriveInfo {

    private static Logger logger = LoggerFactory.getLogger(AbstractSD5DiskDriveInfo.class);

    private static final String[] displayFields = {
        "Name", "Interface Type", "Description", "Model", "Media Type", "Partitions", "Bytes Per Sector", "Status",
        "Sectors Per Track", "Size (Bytes)", "Total Cylinders", "Total Heads", "Total Sectors", "Total Tracks",
        "Tracks Per Cylinder", "Serial Number", "Controller", "Enclosure ID", "Slot ID"
    };

    /** Models that name a RAID volume rather than a disk. */
    private static final String[] LOGICAL_VOLUME_MODELS = {"LOGICAL VOLUME", "VIRTUAL DISK"};

    @Override
    public String[] getDisplayFields() {
        return displayFields.clone();
    }

    /**
     * Downloads the BIOS SATA table from the BMC over KCS.
     *
     * @return the table; without a BMC or table it holds no drives
     */
    protected BiosSataInfo getBiosSataInfo() {
        byte[] content = null;
        File folder = null;
        try {
            // The file goes into a fresh temporary folder, which the finally block removes whether
            // or not the transfer worked; its bytes are read into memory before that.
            folder = FileUtil.createTempFolder();
            String path = new File(folder, FileTypeEnum.BIOS_SATA.getName()).getPath();
            BmcInterfaceConfig config = BmcInterfaceConfig.custom().withProtocol(BmcProtocol.KCS).build();
            BMCFileCommand fileCmd = BMCCommandProvider.get().createCommand(config, BMCFileCommand.class);
            // The session id from prepare ties the later calls together, and they run in the order
            // prepare, prepareDone, download, downloadDone; download takes the result of
            // prepareDone.
            BMCFileCommand.SessionId sessionId = fileCmd.prepare(path, FileTypeEnum.BIOS_SATA);
            fileCmd.download(sessionId, fileCmd.prepareDone(sessionId));
            fileCmd.downloadDone(sessionId);
            // content is assigned as the last step, so any failure above leaves it null for
            // BiosSataInfo.
            content = FileUtil.getBytesFromFile(new File(path));
        } catch (Exception e) {
            logger.warn("Fails to get the BIOS SATA information: {}", e.toString());
        } finally {
            if (null != folder) {
                FileUtil.deleteEx(folder.getPath());
            }
        }
        return new BiosSataInfo(content);
    }

    /**
     * @return the PCI addresses of the MegaRAID adapters, e.g. "0000:17:00.0"; the disks on them
     *         are the adapters' virtual drives
     */
    protected List<String> getPCIInfoFromStorageAdapter() {
        List<String> addresses = new ArrayList<String>();
        // lspci -D prints each device's full address, PCI domain included, as the first field, and
        // grep keeps the lines naming MegaRAID or MegaSAS.
        String content = CommandShell.execute(new String[] {"/bin/sh", "-c", "lspci -D | grep -e MegaRAID -e MegaSAS"});
        for (String line : StringUtil.splitToLines(content)) {
            if (!line.trim().isEmpty()) {
                addresses.add(line.trim().split("\\s+")[0]);
            }
        }
        return addresses;
    }

    /**
     * @return NVMe serial number to the name of the PCIe slot its controller sits in
     */
    protected Map<String, String> getNvmeSlots() {
        Map<String, String> slots = new HashMap<String, String>();
        // For each NVMe controller with a serial file, the script resolves its PCI address and
        // drops the function with ${a%.*}, so 0000:5e:00.0 becomes 0000:5e:00. It then prints the
        // slot name and serial, joined by a colon, for every slot whose address file matches.
        String cmd = "for c in /sys/class/nvme/nvme*; do [ -e $c/serial ] || continue; "
                + "a=$(basename $(readlink -f $c/device)); for s in /sys/bus/pci/slots/*; do "
                + "[ \"$(cat $s/address 2>/dev/null)\" = \"${a%.*}\" ] && echo \"$(basename $s):$(cat $c/serial)\"; "
                + "done; done";
        String content = CommandShell.execute(new String[] {"/bin/sh", "-c", cmd});
        for (String line : StringUtil.splitToLines(content)) {
            int colon = line.indexOf(':');
            if (-1 != colon) {
                slots.put(line.substring(colon + 1).trim(), line.substring(0, colon).trim());
            }
        }
        return slots;
    }

    /**
     * @param aValues a record's values in display field order
     * @return true when the drive is a RAID volume a controller exposes, not a disk
     */
    protected boolean isLogicalVolume(String[] aValues) {
        // Index 3 is the Model column, so aValues needs at least four entries, and a null model
        // never counts as a volume. Matching is by substring of the upper-cased model, so Logical
        // Volume 01 counts.
        String model = (null == aValues[3]) ? "" : aValues[3].toUpperCase(Locale.ENGLISH);
        for (String volume : LOGICAL_VOLUME_MODELS) {
            if (model.contains(volume)) {
                return true;
            }
        }
        return false;
    }
}
