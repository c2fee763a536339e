/*
 * Names the interface a disk is attached by and lets an unknown interface be guessed from its
 * controller's description.
 */
package com.velvera.ssm.sysinfo.element.diskdrive;

import java.util.Locale;

/**
 * The interface a disk drive is attached by.
 */
public enum DiskInterfaceTypeEnum {
    USB("USB"),
    SCSI("SCSI"),
    IDE("IDE"),
    UNKNOWN("Unknown");

    private final String mFullName;

    DiskInterfaceTypeEnum(String aFullName) {
        mFullName = aFullName;
    }

    public String getFullName() {
        return mFullName;
    }

    /**
     * A type the disk itself could not tell is taken from the controller it hangs on: a USB
     * controller gives USB, an IDE, SATA or AHCI controller IDE, a SAS, SCSI or RAID controller
     * SCSI. A known type is kept.
     *
     * @param aController the controller description, e.g. "Intel Corporation C620 AHCI"
     */
    public DiskInterfaceTypeEnum refineType(String aController) {
        if (UNKNOWN != this || null == aController) {
            return this;
        }
        // Locale.ENGLISH keeps the match independent of the default locale; under a Turkish locale
        // a lowercase i would uppercase to a dotted İ, and ide would not match IDE.
        String controller = aController.toUpperCase(Locale.ENGLISH);
        if (controller.contains("USB")) {
            return USB;
        } else if (controller.contains("IDE") || controller.contains("SATA") || controller.contains("AHCI")) {
            return IDE;
        } else if (controller.contains("SAS") || controller.contains("SCSI") || controller.contains("RAID")) {
            return SCSI;
        }
        return this;
    }
}
