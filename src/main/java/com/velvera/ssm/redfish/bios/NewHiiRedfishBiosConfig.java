/*
 * Reads the boot mode from a BIOS attribute registry. The registry text is parsed into a table
 * keyed by display name, limited to the names in BIOS_OPTION_DISPLAY_NAMES. BiosAttribute then
 * picks out the "Boot Mode Select" entry once, at construction. getBootMode maps that entry's
 * current value onto BootMode without regard to case, and the boot mode is always reported as
 * read-only.
 */
package com.velvera.ssm.redfish.bios;

import com.google.common.collect.Sets;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.redfish.registry.biosattribute.BiosAttributeRegistry;
import com.velvera.ssm.redfish.registry.biosattribute.BiosRegistryParser;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NewHiiRedfishBiosConfig implements BiosConfig {
    public static final Logger logger = LoggerFactory.getLogger(NewHiiRedfishBiosConfig.class);
    /**
     * The parser only keeps entries whose display names are in this set. To look up a new
     * attribute, add its name here and add a lookup in BiosAttribute.
     */
    private static final Set<String> BIOS_OPTION_DISPLAY_NAMES = Sets.newHashSet(
            "Boot Mode Select");
    private final BiosAttribute biosAttribute;

    public NewHiiRedfishBiosConfig(String registry) {
        try {
            Map<String, List<BiosAttributeRegistry.Attributes>> attributeTable = BiosRegistryParser.parse(
                    registry,
                    BIOS_OPTION_DISPLAY_NAMES);
            this.biosAttribute = new BiosAttribute(attributeTable);
        } catch (IOException e) {
            // The IOException is rethrown unchecked, so callers of the constructor get a runtime
            // failure rather than a half-built object.
            throw new UnhandledException(e);
        }
    }

    @Override
    public boolean isBootModeReadOnly() {
        return true;
    }

    @Override
    public BootMode getBootMode() {
        Optional<BiosAttributeRegistry.Attributes> bootModeSelect = biosAttribute.bootModeSelect;
        // When the registry has no such attribute the result is UEFI, while an empty current value
        // gives UNKNOWN. For example, a value of "legacy" gives LEGACY.
        if (!bootModeSelect.isPresent()) {
            return BootMode.UEFI;
        }

        String bootModeValue = bootModeSelect.get().getCurrentValue().toString();
        if (bootModeValue.isEmpty()) {
            return BootMode.UNKNOWN;
        } else if (bootModeValue.equalsIgnoreCase(BootMode.LEGACY.name())) {
            return BootMode.LEGACY;
        } else if (bootModeValue.equalsIgnoreCase(BootMode.UEFI.name())) {
            return BootMode.UEFI;
        } else if (bootModeValue.equalsIgnoreCase(BootMode.DUAL.name())) {
            return BootMode.DUAL;
        } else {
            return BootMode.UNKNOWN;
        }
    }

    static class BiosAttribute {
        Optional<BiosAttributeRegistry.Attributes> bootModeSelect;

        BiosAttribute(Map<String, List<BiosAttributeRegistry.Attributes>> attributeTable) {
            this.bootModeSelect = getFirstAttribute(attributeTable, "Boot Mode Select");
        }

        private Optional<BiosAttributeRegistry.Attributes> getFirstAttribute(
                Map<String, List<BiosAttributeRegistry.Attributes>> attributeTable,
                String displayName) {
            if (!attributeTable.containsKey(displayName)) {
                logger.warn("Registry display name: {} not found.", displayName);
                return Optional.empty();
            }

            // When several registry entries share a display name, the first one in the parsed list
            // is used.
            return Optional.of(attributeTable.get(displayName).get(0));
        }
    }
}
