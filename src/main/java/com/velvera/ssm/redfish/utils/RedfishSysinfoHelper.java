/*
 * Collects the backup, golden and staging BIOS versions, the BIOS UFFN and the MCU capsule
 * versions from the Redfish firmware inventory. getFwVersions lists the inventory once through
 * getFwType, then queries each wanted entry only if it appears in that list. Every failure ends in
 * an empty string or an empty list, so callers see no exception from these methods.
 */
package com.velvera.ssm.redfish.utils;

import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.firmware.FwInventoryEnum;
import com.velvera.ssm.redfish.firmware.FwVersions;
import com.velvera.ssm.redfish.firmware.UpdateFwServiceResourceController;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishSysinfoHelper {
    private static Logger logger = LoggerFactory.getLogger(RedfishSysinfoHelper.class);

    private static final String NOT_PRESENT = "Not Present";

    private RedfishSysinfoHelper() {
    }

    /**
     * Utility method for getting FW resource types from redfish
     *
     * @param resourceController UpdateFwServiceResourceController instance
     * @return The firmware inventory enum list
     */
    public static List<FwInventoryEnum> getFwType(UpdateFwServiceResourceController resourceController) {
        try {
            // Member URIs that getFwEnum does not recognise yield null and are dropped. distinct
            // keeps one entry per enum, and the returned list is unmodifiable.
            return resourceController.getFwInventoryMembersListResource().getMembers().stream()
                    .map(o -> FwInventoryEnum.getFwEnum(o.toUri().toString()))
                    .filter(Objects::nonNull).distinct().toList();
        } catch (ResourceNotFoundException e) {
            logger.debug("Failed to get FwInventoryMembersListResource (Resource not found): {}", e.getMessage());
        } catch (ResourceRequestException e) {
            logger.error("", e);
        }

        // Reached after either failure. With an empty list, every getFwVersion and getUffn call
        // returns "" without sending a request.
        return Collections.emptyList();
    }

    public static String getFwVersion(List<FwInventoryEnum> fwInventoryEnumList, FwInventoryEnum fwEnum,
                                      UpdateFwServiceResourceController controller) {
        // Checking the list first avoids a request for firmware the inventory does not list.
        if (!fwInventoryEnumList.contains(fwEnum)) {
            return "";
        }
        try {
            String version = controller.getFwInventory(fwEnum).getVersion().orElse("");
            // Both the text "Not Present" and a missing Version become "".
            return version.equals(NOT_PRESENT) ? "" : version;
        } catch (Exception e) {
            logger.error("Failed to get getFwVersion by RedfishSysInfoUtil", e);
            return "";
        }
    }

    public static FwVersions getFwVersions(UpdateFwServiceResourceController resourceController) {
        FwVersions versions = new FwVersions();

        // A null controller gives an FwVersions on which no setter has been called.
        if (resourceController == null) {
            return versions;
        }

        // The list is fetched once and reused for all six lookups; each entry that is present
        // still costs its own request.
        List<FwInventoryEnum> fwList = RedfishSysinfoHelper.getFwType(resourceController);

        versions.setBackupBiosVersion(RedfishSysinfoHelper.getFwVersion(fwList, FwInventoryEnum.BIOS_BACKUP, resourceController));

        versions.setGoldenBiosVersion(RedfishSysinfoHelper.getFwVersion(fwList, FwInventoryEnum.BIOS_GOLDEN, resourceController));
        versions.setStagingBiosVersion(RedfishSysinfoHelper.getFwVersion(fwList, FwInventoryEnum.BIOS_STAGING, resourceController));
        // For the main BIOS entry, only the UFFN is read, not its version.
        versions.setUffn(getUffn(fwList, FwInventoryEnum.BIOS, resourceController));
        versions.setMcuCapsuleVersion(RedfishSysinfoHelper.getFwVersion(fwList, FwInventoryEnum.CAPSULE_MCU, resourceController));
        versions.setStagingMcuCapsuleVersion(RedfishSysinfoHelper.getFwVersion(fwList, FwInventoryEnum.STAGING_CAPSULE_MCU,
                resourceController));

        return versions;
    }

    public static String getUffn(List<FwInventoryEnum> fwInventoryEnumList, FwInventoryEnum fwEnum,
                                 UpdateFwServiceResourceController controller) {
        if (!fwInventoryEnumList.contains(fwEnum)) {
            return "";
        }
        try {
            // Same rules as getFwVersion, except that "Not Present" is not filtered here.
            return controller.getFwInventory(fwEnum).getUffn().orElse("");
        } catch (Exception e) {
            logger.error("Failed to get UFFN by RedfishSysInfoUtil", e);
            return "";
        }
    }

}
