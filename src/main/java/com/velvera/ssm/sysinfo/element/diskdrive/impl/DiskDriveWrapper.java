package com.velvera.ssm.sysinfo.element.diskdrive.impl;

/**
 * System : SSM Agent 
 * 
 * Descriptions: 
 * This class used to wrap the {@link LinuxDiskDrive}.
 *
 */
public class DiskDriveWrapper {
    /**
     * One shared instance; every genLinuxDiskDrive call builds a new drive, which runs its shell
     * queries in the constructor.
     */
    private static DiskDriveWrapper instance = new DiskDriveWrapper();

    public static DiskDriveWrapper get() {
        return instance;
    }

    public LinuxDiskDrive genLinuxDiskDrive(String aFullDiskName) {
        return new LinuxDiskDrive(aFullDiskName);
    }
}
