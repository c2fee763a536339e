/*
 * Holds printf-style path templates for drive bays and the actions under them. Every template
 * takes three %d arguments in the order controller, enclosure or group, slot. Each action path is
 * its bay path with a fixed suffix appended, so changing a bay path also changes its actions.
 */
package com.velvera.ssm.redfish;

/**
 * Paths of the drive bays under the storage chassis; the arguments are the controller (or NVMe
 * CPLD controller), the enclosure (or NVMe group) and the slot number.
 */
public final class RedfishUrlConsts {
    public static final String CHASSIS_HARAID_DRIVEBAY = "/redfish/v1/Chassis/HA-RAID.%d.StorageEnclosure.%d/Drives/Disk.Bay.%d";
    public static final String CHASSIS_HBA_DRIVEBAY = "/redfish/v1/Chassis/HBA.%d.StorageEnclosure.%d/Drives/Disk.Bay.%d";
    /**
     * Example: String.format(CHASSIS_NVME_SSD_DRIVEBAY, 1, 2, 3) gives
     * /redfish/v1/Chassis/NVMeSSD.1.Group.2.StorageBackplane/Drives/Disk.Bay.3.
     */
    public static final String CHASSIS_NVME_SSD_DRIVEBAY = "/redfish/v1/Chassis/NVMeSSD.%d.Group.%d.StorageBackplane/Drives/Disk.Bay.%d";
    public static final String CHASSIS_HARAID_INDICATE = CHASSIS_HARAID_DRIVEBAY + "/Actions/Oem/Drive.Indicate";
    public static final String CHASSIS_HBA_INDICATE = CHASSIS_HBA_DRIVEBAY + "/Actions/Oem/Drive.Indicate";
    public static final String CHASSIS_NVME_SSD_INDICATE = CHASSIS_NVME_SSD_DRIVEBAY + "/Actions/Oem/Drive.Indicate";
    public static final String CHASSIS_HARAID_SECUREERASE = CHASSIS_HARAID_DRIVEBAY + "/Actions/Drive.SecureErase";
    /**
     * Among these templates, secure erase and the spare-assignment info exist only under the
     * HA-RAID bay path.
     */
    public static final String CHASSIS_ASSIGN_SPARE_INFO = CHASSIS_HARAID_DRIVEBAY + "/AssignSpareActionInfo";

    private RedfishUrlConsts() {
    }
}
