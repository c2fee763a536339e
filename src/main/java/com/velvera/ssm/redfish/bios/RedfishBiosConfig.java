/*
 * Reads the boot mode from a BIOS settings JSON file. The file is read as UTF-8 and parsed into an
 * ObjectNode once, in the constructor. getBootMode looks for a top-level key equal to
 * "Bootmodeselect", ignoring case, and maps its text to BootMode. The boot mode here is never
 * read-only.
 */
package com.velvera.ssm.redfish.bios;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.exception.UnhandledException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

public final class RedfishBiosConfig implements BiosConfig {
    /**
     * This node holds the file content as it was at construction, so later edits to the file are
     * not seen.
     */
    private ObjectNode contentdJsonObj;

    public RedfishBiosConfig(File file) {
        try {
            String content  = FileUtil.getContent(file, StandardCharsets.UTF_8.name());
            contentdJsonObj = JacksonUtil.fromJson(content, ObjectNode.class);
        } catch (IOException e) {
            throw new UnhandledException(e);
        }
    }

    @Override
    public boolean isBootModeReadOnly() {
        return false;
    }

    @Override
    public BootMode getBootMode() {
        try {
            String bootModeValue = getBootModeValue();
            // An empty string means no matching key exists, which gives UEFI. A key with empty
            // text throws instead and gives UNKNOWN. For example, {"BootModeSelect":"Dual"} gives
            // DUAL.
            if (bootModeValue.isEmpty()) {
                return BootMode.UEFI;
            } else if (bootModeValue.equalsIgnoreCase(BootMode.LEGACY.name())) {
                return BootMode.LEGACY;
            } else if (bootModeValue.equalsIgnoreCase(BootMode.UEFI.name())) {
                return BootMode.UEFI;
            } else if (bootModeValue.equalsIgnoreCase(BootMode.DUAL.name())) {
                return BootMode.DUAL;
            } else {
                return BootMode.UNKNOWN;
            }
        } catch (BootModeValueNotFoundException e) {
            return BootMode.UNKNOWN;
        }
    }

    public String getBootModeValue() throws BootModeValueNotFoundException {
        return getBootModeStrIgnorecase();
    }

    private String getBootModeStrIgnorecase() throws BootModeValueNotFoundException {
        final String BOOT_MODE_SELECT = "Bootmodeselect";
        String bootModeStr = "";
        // Only top-level fields are scanned; nested objects are not searched.
        Iterator<Map.Entry<String, JsonNode>> iteratorElementEntry = contentdJsonObj.fields();
        while (iteratorElementEntry.hasNext()) {
            Map.Entry<String, JsonNode> elementEntry = iteratorElementEntry.next();
            String key = elementEntry.getKey();
            if (!key.equalsIgnoreCase(BOOT_MODE_SELECT)) {
                continue;
            }
            // asText returns an empty string for object or array values, so those values also lead
            // to the exception.
            bootModeStr = elementEntry.getValue().asText();
            if (bootModeStr.isEmpty()) {
                throw new BootModeValueNotFoundException();
            }
            // The first matching key in field order wins.
            break;
        }
        return bootModeStr;
    }
}
