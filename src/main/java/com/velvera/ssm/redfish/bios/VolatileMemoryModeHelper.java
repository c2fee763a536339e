/*
 * Finds the volatile memory mode in a BIOS Attributes node. It takes the first field whose name
 * starts with "VolatileMemoryMode", logs the value, and parses it into a VolatileMemoryModeType.
 * An unassigned Ref or a missing field gives UNKNOWN.
 */
package com.velvera.ssm.redfish.bios;

import com.fasterxml.jackson.databind.JsonNode;
import com.intel.podm.common.types.Ref;
import com.velvera.ssm.common.StringUtil;

import java.util.Iterator;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VolatileMemoryModeHelper {

    private VolatileMemoryModeHelper() {
    }

    private static final String VOLATILE_MEMORY_MODE = "VolatileMemoryMode";
    private static final Logger logger = LoggerFactory.getLogger(VolatileMemoryModeHelper.class);
    private static final String VOLATILE_MEMORY_MODE_LOG = StringUtil.apendStrings(
            "The ", VOLATILE_MEMORY_MODE, " attribute is set to \"{}\".");
    private static final String NO_VOLATILE_MEMORY_MODE_LOG = StringUtil.apendStrings(
            "No VolatileMemoryMode attribute exists.");


    public static VolatileMemoryModeType convertFromBiosAttribute(Ref<JsonNode> biosConfigAttrRef) {

        if (!biosConfigAttrRef.isAssigned()) {
            logger.debug("No BIOS attributes have been found.");
            return VolatileMemoryModeType.UNKNOWN;
        }
        JsonNode attributesNode = biosConfigAttrRef.get();
        Iterator<String> fieldNames = attributesNode.fieldNames();
        Optional<String> modeValueStr = Optional.empty();
        while (fieldNames.hasNext()) {
            String attributeName = fieldNames.next();
            // This is a prefix match, so a name like "VolatileMemoryMode_0001" also qualifies, and
            // the first one in field order is used.
            if (attributeName.startsWith(VOLATILE_MEMORY_MODE)) {
                // A JSON null yields the text "null", which parseString turns into UNKNOWN.
                modeValueStr = Optional.ofNullable(attributesNode.get(attributeName).asText());
                break;
            }
        }
        if (!modeValueStr.isPresent()) {
            logger.info(NO_VOLATILE_MEMORY_MODE_LOG);
            return VolatileMemoryModeType.UNKNOWN;
        } else {
            logger.info(VOLATILE_MEMORY_MODE_LOG, modeValueStr.get());
            return VolatileMemoryModeType.parseString(modeValueStr.get());
        }
    }

}
