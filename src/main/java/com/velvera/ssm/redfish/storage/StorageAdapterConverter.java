/*
 * Builds a StorageAdapter from a Redfish storage controller resource. Descriptive fields are
 * copied with nulls passed through nullToEmpty, and the optional boot mode, JBOD mode and status
 * are flattened. The adapter id is "0" for IntelVROC; otherwise it is the trailing number of the
 * controller name, falling back to the resource id. The result is always a present Optional.
 */
package com.velvera.ssm.redfish.storage;

import com.intel.podm.client.resources.redfish.StorageControllerResource;
import com.intel.podm.common.types.Status;
import com.velvera.ssm.bmc.storage.StorageEnum;
import com.velvera.ssm.common.StringUtil;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StorageAdapterConverter {

    // Trailing number of the controller name, preceded by a dot or a space
    private static final Pattern PARSE_CTRL_ID_OF_NAME = Pattern.compile("[. ](\\d+)$");

    private StorageAdapterConverter() {}

    public static Optional<StorageAdapter> toStorageAdapter(
            final StorageControllerResource storageControllerResource,
            final StorageEnum storageEnum,
            final boolean isLegacy) {
        // For IntelVROC the controller's name and id play no part in the adapter id.
        boolean isIntelVROC = storageEnum == StorageEnum.IntelVROC;
        StorageAdapter adapter = new StorageAdapter();
        if (isIntelVROC) {
            adapter.setId("0");
        } else {
            // Whichever id results, the parsed number or the fallback resource id, goes through
            // nullToEmpty before it is stored.
            adapter.setId(StringUtil.nullToEmpty(parseNumericId(storageControllerResource.getName(), storageControllerResource.getId())));
        }
        adapter.setODataId(storageControllerResource.getOdataId());
        adapter.setName(StringUtil.nullToEmpty(storageControllerResource.getName()));
        adapter.setDescription(StringUtil.nullToEmpty(storageControllerResource.getDescription()));
        adapter.setManufacturer(StringUtil.nullToEmpty(storageControllerResource.getManufacturer()));
        adapter.setFirmwareVersion(StringUtil.nullToEmpty(storageControllerResource.getFirmwareVersion()));
        adapter.setSerialNumber(StringUtil.nullToEmpty(storageControllerResource.getSerialNumber()));

        adapter.setModel(StringUtil.nullToEmpty(storageControllerResource.getModel()));
        // An unassigned boot mode becomes an empty string; an assigned one contributes its
        // getValue() text.
        adapter.setBiosBootMode(
                storageControllerResource.getBiosBootMode().isAssigned()
                        ? storageControllerResource.getBiosBootMode().get().getValue() : ""
        );
        adapter.setJbodMode(
                storageControllerResource.getJbodMode().isAssigned()
                        ? storageControllerResource.getJbodMode().get() : ""
        );


        // State and health are set only when present, so a missing or partial status leaves those
        // adapter fields at whatever StorageAdapter holds by default.
        if (storageControllerResource.getStatus().isAssigned()) {
            Status status = storageControllerResource.getStatus().get();
            if (status.getState() != null) {
                adapter.setState(status.getState().getValue());
            }
            if (status.getHealth() != null) {
                adapter.setHealth(status.getHealth().getValue());
            }
        }
        adapter.setLegacyUri(isLegacy);
        return Optional.of(adapter);
    }

    /**
     * Examples: "RAID Controller 2" yields "2" and "Controller.15" yields "15". "HBA3" has no dot
     * or space before its digits, and "Ctrl 2a" does not end in digits, so both return
     * alternative, as a null name does. "Card 1 2" yields only "2".
     */
    private static String parseNumericId(final String input, final String alternative) {
        if (input == null) {
            return alternative;
        }
        final Matcher matcher = PARSE_CTRL_ID_OF_NAME.matcher(input);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return alternative;
    }
}
