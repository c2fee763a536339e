package com.velvera.ssm.redfish.registry.biosattribute;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ssm.redfish.client.RedfishObjectMapperFactory;

import java.io.IOException;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * The parser for the BIOS Attribute Registry.
 */
public final class BiosRegistryParser {

    /**
     * One mapper is shared by all calls. Jackson's ObjectMapper may be used from several threads
     * once configured.
     */
    private static ObjectMapper mapper = RedfishObjectMapperFactory.createObjectMapper();

    private BiosRegistryParser() {
    }

    /**
     * Parse the BIOS Attribute Registry content to the Attributes object.
     *
     * @param regisryContent the string of BIOS Attribute Registry content.
     * @param displayNames a collection of display name of Attributes.
     * @return the get the Attributes object, which key is Display Name, attributes is the Attributes Resource object.
     * @throws IOException if the registry content cannot be parsed.
     */
    public static Map<String, List<BiosAttributeRegistry.Attributes>> parse(String regisryContent,
                                                                            Collection<String> displayNames)
            throws IOException {
        BiosAttributeRegistry biosAttributeRegistry = getBiosAttributeRegistry(regisryContent);

        // Only attributes whose display name is requested are kept, and requested names absent
        // from the registry get no key. Sorting before grouping keeps each list ordered by
        // attribute name, since groupingBy preserves encounter order. For example, names "B" and
        // "A" under one display name come out as [A, B].
        return biosAttributeRegistry.getRegistryEntries().getAttributes()
                .stream()
                .filter(t -> displayNames.contains(t.getDisplayName()))
                .sorted(Comparator.comparing(BiosAttributeRegistry.Attributes::getAttributeName))
                .collect(Collectors.groupingBy(BiosAttributeRegistry.Attributes::getDisplayName));
    }

    /**
     * Parse the BIOS Attribute Registry content to the BiosAttributeRegistry object.
     *
     * @param regisryContent the string of BIOS Attribute Registry content.
     * @return the BiosAttributeRegistry object.
     * @throws JsonProcessingException if the registry content cannot be parsed.
     */
    public static BiosAttributeRegistry getBiosAttributeRegistry(String regisryContent)
            throws JsonProcessingException {

        BiosAttributeRegistry biosAttributeRegistry = mapper.readValue(regisryContent, BiosAttributeRegistry.class);

        // Jackson returns null for a JSON "null" document. This turns that into an immediate
        // NullPointerException.
        Objects.requireNonNull(biosAttributeRegistry, "BiosAttributeRegistry must not be null.");

        return biosAttributeRegistry;
    }
}
