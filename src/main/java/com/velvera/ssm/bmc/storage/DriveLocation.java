package com.velvera.ssm.bmc.storage;

/**
 * HDD location in an enclosure.  BMC command payload for turn on off HDD led.
 *
 */
public record DriveLocation(
        Integer componentId,
        Integer elementId,
        Integer slotNumber) {

}
