/*
 * Turns a JSON array of firmware component records into a map holding at most two motherboard CPLD
 * firmware versions. Jackson parses the text into private records. A null input, the literal "[]"
 * or a failed conversion gives an empty list, so the map is then empty. Only records whose
 * targetedComponent is MB_CPLD and whose id is in one of two accepted id sets are kept, and each
 * set maps to a fixed output key.
 */
package com.velvera.ssm.sysinfo.util;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.common.json.JsonConversionException;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Baseboard Component's Utility
 */
public class BaseboardComponentUtil {

    // for targetedComponent is MB_CPLD
    public static final String MB_CPLD_1_KEY = "Motherboard_CPLD_1";
    public static final String MB_CPLD_2_KEY = "Motherboard_CPLD_2";

    private static final Logger LOGGER = LoggerFactory.getLogger(BaseboardComponentUtil.class);
    private static final String MB_CPLD = "MB_CPLD";

    private static final String EMPTY_ARRAY_STRING = "[]";

    /**
     * The two id sets share no entry, so a component fills at most one of the two keys.
     */
    private static final Set<String> VALID_MBCPLD1_IDS = Set.of("CPLD_Motherboard",
                                                                "CPLD_Motherboard_1",
                                                                "Motherboard_CPLD_1"
    );
    private static final Set<String> VALID_MBCPLD2_IDS = Set.of("CPLD_Motherboard_2",
                                                                "Motherboard_CPLD_2"
    );

    private BaseboardComponentUtil() {

    }

    /**
     * Convert the component information to a version map.
     *
     * @param componentInfo Component information in JSON format.
     * @return A map of keys and versions.
     */
    public static Map<String, String> convertComponentsToVersionMap(String componentInfo) {
        List<FwComponentInfo> componentList = parseComponentInfo(componentInfo);
        HashMap<String, String> map = new HashMap<>();

        // When several components match the same key, the last one in list order wins because
        // HashMap.put replaces the value: ids "CPLD_Motherboard" then "Motherboard_CPLD_1" keep
        // the second version.
        componentList.forEach(component -> {
            if (MB_CPLD.equals(component.targetedComponent)) {
                if (VALID_MBCPLD1_IDS.contains(component.id)) {
                    map.put(MB_CPLD_1_KEY, component.fwVersion());
                }

                if (VALID_MBCPLD2_IDS.contains(component.id)) {
                    map.put(MB_CPLD_2_KEY, component.fwVersion());
                }
            }
        });

        return map;
    }

    private record FwComponentInfo(
        @JsonProperty("name") String name,
        @JsonProperty("id") String id,
        @JsonProperty("fwVersion") String fwVersion,
        @JsonProperty("updatable") boolean updatable,
        @JsonProperty("targetedComponent") String targetedComponent) { }

    private static List<FwComponentInfo> parseComponentInfo(String componentInfo) {
        // Only this exact string short-circuits; any other spelling of an empty array goes through
        // the parser.
        if (componentInfo == null || EMPTY_ARRAY_STRING.equals(componentInfo)) {
            return Collections.emptyList(); // Return an empty list if the input is null or empty
        }

        // The anonymous subclass keeps the generic element type at runtime, so Jackson builds
        // FwComponentInfo records.
        TypeReference<List<FwComponentInfo>> typeReference = new TypeReference<>() {
        };

        try {
            return JacksonUtil.fromJsonWithException(componentInfo, typeReference);
        } catch (JsonConversionException e) {
            // Logs the cause, then falls back to an empty list, so callers get an empty map
            // instead of an exception.
            LOGGER.warn("", e);
            return Collections.emptyList();
        }
    }
}
