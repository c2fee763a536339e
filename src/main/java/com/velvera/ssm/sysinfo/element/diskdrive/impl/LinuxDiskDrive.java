/*
 * Describes one Linux block device by running a batch of probe commands and storing their parsed
 * outputs. The constructor cuts the full path down to its device name, flags NVMe names, then
 * picks one of two query routines. Each routine adds probes to a colon-joined composite command
 * and reads the parsed list by position, so the order in which probes are added decides which
 * index holds which value. getInterfaceType then classifies the drive from its name and the stored
 * manufacturer, model and SCSI level.
 */
package com.velvera.ssm.sysinfo.element.diskdrive.impl;

import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.ICommandWrapper;
import com.velvera.ssm.sysinfo.element.diskdrive.DiskInterfaceTypeEnum;

import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * System : SSM Agent 
 * 
 * Descriptions: 
 * 
 * Represent a disk drive on Linux platform, include RHEL and SUSE.
 */
public class LinuxDiskDrive extends DiskDrive {
    private static Logger logger = LoggerFactory.getLogger(LinuxDiskDrive.class);

    private static final ICommandWrapper ICOMMAND_WRAPPER = ICommandWrapper.get();

    private static final String DEFAULT_CONTROLLER_NAME = "Unknown Controller";

    private String mScsiLevel = null;
    private String mDiskName = null;
    private boolean isNvme = false;
    /**
     * Constructor of LinuxDiskDrive.
     * 
     * @param aFullDiskName full disk name, for example /dev/sda.
     */
    public LinuxDiskDrive(String aFullDiskName) {
        // A null or empty path leaves the name null, so no probes run and getInterfaceType reports
        // UNKNOWN.
        if ((null == aFullDiskName) || aFullDiskName.isEmpty()) {
            return;
        }

        mDiskName = getUniqueDeviceName(aFullDiskName);
        // isNvme has to be set before parseCompoundQuery, because the IDE routine reads it to
        // leave out the controller probe.
        isNvme = isNvmeDisk();
        logger.debug("DiskName = {}", mDiskName);
        parseCompoundQuery();
    }

    private String getUniqueDeviceName(String aName) {
        // For "/dev/sda" the split gives "", "dev", "sda", so index 2 is "sda"; a path with fewer
        // than three parts, such as "sda", yields null.
        String[] names = aName.split("/");

        if(3 > names.length) {
            return null;
        }

        String name = names[2];
        return name;
    }

    private void parseCompoundQuery() {
        if (null == mDiskName) {
            return;
        }

        // A name starting with "h", such as "hda", takes the IDE routine; NVMe names reuse that
        // same routine.
        if (mDiskName.startsWith("h")) {
            handleIdeCompoundQuery();
        } else if (isNvme) {
            handleNvmeCompoundQuery();
        } else {
            handleNonIdeCompoundQuery();
        }
    }

    private boolean isNvmeDisk() {
        if(mDiskName == null) {
            return false;
        }

        // The prefix test runs on the upper-cased name, so "nvme0n1" and "NVME0N1" both count.
        return mDiskName.toUpperCase(Locale.ENGLISH).startsWith("NVMe".toUpperCase(Locale.ENGLISH));
    }

    private void handleNvmeCompoundQuery() {
        handleIdeCompoundQuery();
    }

    private void handleIdeCompoundQuery() {
        String model = "";
        String serialNo = "";
        String controllerName = "";
        String manufacturer = "";
        String scsiLevel = "";

        ICommand modelCmd = ICOMMAND_WRAPPER.genHdparmModelCmd();
        ICommand serialnoCmd = ICOMMAND_WRAPPER.genHddSerialNoCmd();
        ICommand ctrlCmd = ICOMMAND_WRAPPER.genHddIdeControllerCmd();

        // set args
        modelCmd.setArgument(mDiskName);
        serialnoCmd.setArgument("", mDiskName);
        ctrlCmd.setArgument(mDiskName);

        ICommand compound = ICOMMAND_WRAPPER.genCompositeCommandWithColon();
        compound.add(modelCmd);
        compound.add(serialnoCmd);
        // NVMe drives get only two probes, so the parsed list has two entries, index 2 is never
        // read, and the controller is fixed to "NVMe".
        if (!isNvme) {
            compound.add(ctrlCmd);
        }
        
        @SuppressWarnings("unchecked")
        List<Object> values = (List<Object>) compound.parse(compound.execute());
        // With no parsed list every field stays empty and the controller falls back to the default
        // name; on this path manufacturer and SCSI level are always empty.
        if (null != values) {
            model = (String) values.get(0);
            serialNo = (String) values.get(1);
            controllerName = isNvme? "NVMe" : (String) values.get(2);
        }

        setModel(model);
        setSerialNumber(serialNo);
        setManufacturer(manufacturer);
        setController(controllerName.trim().equals("") ? DEFAULT_CONTROLLER_NAME : controllerName);
        setScsiLevel(scsiLevel);
    }

    private void handleNonIdeCompoundQuery() {
        String model = "";
        String serialNo = "";
        String controllerName = "";
        String manufacturer = "";
        String scsiLevel = "";

        ICommand modelCmd = ICOMMAND_WRAPPER.genHdparmModelCmd();
        ICommand vendorCmd = ICOMMAND_WRAPPER.genCatBlockVendorCmd();
        ICommand scsiLevelCmd = ICOMMAND_WRAPPER.genCatBlockScsiLevelCmd();
        ICommand serialnoCmd = ICOMMAND_WRAPPER.genHddSerialNoCmd();
        ICommand ctrlCmd = ICOMMAND_WRAPPER.genHddControllerCmd();

        // set cmd args
        modelCmd.setArgument(mDiskName);
        vendorCmd.setArgument(mDiskName);
        scsiLevelCmd.setArgument(mDiskName);
        serialnoCmd.setArgument("", mDiskName);
        ctrlCmd.setArgument("", mDiskName);

        ICommand compound = ICOMMAND_WRAPPER.genCompositeCommandWithColon();
        compound.add(modelCmd);
        compound.add(vendorCmd);
        compound.add(scsiLevelCmd);
        compound.add(serialnoCmd);
        compound.add(ctrlCmd);
        
        // Indices 0 to 4 follow the order the five probes were added: model, vendor, SCSI level,
        // serial number, controller.
        @SuppressWarnings("unchecked")
        List<Object> values = (List<Object>) compound.parse(compound.execute());
        if (null != values) {
            model = (String) values.get(0);
            manufacturer = (String) values.get(1);
            scsiLevel = (String) values.get(2);
            serialNo = (String) values.get(3);
            controllerName = (String) values.get(4);
        }

        setModel(model);
        setSerialNumber(serialNo);
        setManufacturer(manufacturer);
        setController(controllerName.trim().equals("") ? DEFAULT_CONTROLLER_NAME : controllerName);
        setScsiLevel(scsiLevel);

        // The setters above must run first because getInterfaceType reads them; a vendor "VEND"
        // and model "M100" then become the model "VEND M100".
        if (DiskInterfaceTypeEnum.SCSI == getInterfaceType()) {
            // Combine the manufacturer and model to an uniform one.
            setModel(getManufacturer() + " " + getModel());
        }
    }

    /**
     * Checks run in a fixed order and the first match wins: a name starting with "h" is IDE even
     * when its model starts with USB.
     */
    public DiskInterfaceTypeEnum getInterfaceType() {
        if (null == mDiskName) {
            return DiskInterfaceTypeEnum.UNKNOWN;
        }

        if (null == getModel()) {
            return DiskInterfaceTypeEnum.UNKNOWN;
        }

        if (mDiskName.startsWith("h")) {
            return DiskInterfaceTypeEnum.IDE;
        } else if (mDiskName.startsWith("nvme")) {
            // Only a lowercase "nvme" prefix reaches this branch.
            return DiskInterfaceTypeEnum.SCSI; // NVMe is reported as SCSI
        } else {
            // For all other names an empty manufacturer gives UNKNOWN, and a vendor of "ATA" in
            // any letter case gives IDE.
            if (getManufacturer().equals("")) {
                return DiskInterfaceTypeEnum.UNKNOWN;
            }

            if (getManufacturer().equalsIgnoreCase("ATA")) {
                return DiskInterfaceTypeEnum.IDE;
            }

            /*
             * Match on the prefix only, as the model string may be truncated by the OS.
             */
            if (getModel().startsWith("USB")) {
                return DiskInterfaceTypeEnum.USB;
            }

            if (getModel().equalsIgnoreCase("AMI Virtual Floppy")) {
                return DiskInterfaceTypeEnum.USB;
            }

            // A SCSI level of exactly "3" is taken as USB; any other value, including empty, falls
            // through to SCSI.
            if (getScsiLevel().equalsIgnoreCase("3")) {
                return DiskInterfaceTypeEnum.USB;
            }

            return DiskInterfaceTypeEnum.SCSI;
        }
    }

    /**
     * Return the name of disk drive.
     * 
     * @return the disk name.
     */
    @Override
    public String getName() {
        return mDiskName;
    }

    private String getScsiLevel() {
        return mScsiLevel;
    }

    /**
     * Set the SCSI level of linux disk drive.
     * 
     * @param aScsiLevel the scsi level, for example "3".
     */
    public void setScsiLevel(String aScsiLevel) {
        mScsiLevel = aScsiLevel;
    }
}
