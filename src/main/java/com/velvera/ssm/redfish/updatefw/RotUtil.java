/*
 * Detects a root of trust by looking for a Golden_BIOS or Golden_BMC entry in a Redfish
 * firmware-inventory member list; an empty list gives false.
 */
package com.velvera.ssm.redfish.updatefw;

import com.intel.podm.client.resources.MembersListResource;

import java.net.URI;

public final class RotUtil {
    private RotUtil() {
        throw new IllegalStateException("Utility class");
    }

    public static boolean isMatchROT(MembersListResource membersListResource) {
        return membersListResource.getMembers().stream().anyMatch(oId -> RotUtil.isIdMatchROT(oId.toUri()));
    }

    private static boolean isIdMatchROT(URI uri) {
        String uriPath = uri.getPath();
        // Only the ending of the URI path is compared, so the host, scheme and any prefix before
        // /redfish are ignored.
        return uriPath.endsWith("/redfish/v1/UpdateService/FirmwareInventory/Golden_BIOS")
                || uriPath.endsWith("/redfish/v1/UpdateService/FirmwareInventory/Golden_BMC");
    }
}
