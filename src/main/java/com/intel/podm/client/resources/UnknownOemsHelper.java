/*
 * Static utility that writes an Oem JsonNode back out as text; the private constructor prevents
 * instances.
 */
package com.intel.podm.client.resources;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Keeps Oem objects no class maps as JSON text.
 */
public final class UnknownOemsHelper {
    /**
     * A plain mapper without the Redfish module is enough here, since a JsonNode serializes as its
     * own tree.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private UnknownOemsHelper() {
    }

    /**
     * The node as compact JSON; null for no node.
     */
    public static String convertJsonNodeToString(JsonNode jsonNode) throws JsonProcessingException {
        return jsonNode == null ? null : MAPPER.writeValueAsString(jsonNode);
    }
}
