/*
 * Converts CMM node metadata between a JSON array and the CmmInfo/Node model, in both directions.
 * Parsing takes the first entry flagged as master and the first entry not flagged, and turns each
 * into a Node with status NA. When either one is absent, a blank node takes its place. Serialising
 * maps each non-null Node back to a CmmMetadata record and writes pretty JSON with nulls kept.
 * Both directions use the same property names, so data round-trips except for status.
 */
package com.velvera.ssm.dualcmm.common;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;
import com.velvera.ssm.bmc.cmm.CmmInfo;
import com.velvera.ssm.bmc.cmm.CmmStatus;
import com.velvera.ssm.bmc.cmm.Node;
import com.velvera.ssm.common.json.JacksonUtil;

import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

public class CmmMetadataParser {
    private static final String LOCATION = "location";
    private static final String BMC_ADDRESS = "bmcAddress";
    private static final String BMC_MAC_ADDRESS = "bmcMacAddress";
    private static final String IS_MASTER = "isMaster";
    private static final String FW_VERSION = "fwVersion";

    private CmmMetadataParser() {
    }

    /**
     * A null or empty string fails fast with IllegalArgumentException, and JSON that yields null
     * or an empty array throws IllegalStateException. Entries beyond the first master and first
     * non-master are ignored, so two masters yield only the first. If every entry is a master, the
     * slave becomes the blank node.
     */
    public static CmmInfo parseCmmMetadata(String rawMetadata) {
        if (rawMetadata == null || rawMetadata.isEmpty()) {
            throw new IllegalArgumentException("CMM metadata can't be empty.");
        }

        List<CmmMetadata> metadata = JacksonUtil.fromJson(rawMetadata, new TypeReference<List<CmmMetadata>>() {
        });

        if (metadata == null || metadata.isEmpty()) {
            throw new IllegalStateException("Failed to parse CMM metadata.");
        }

        CmmMetadata master = metadata.stream()
                .filter(CmmMetadata::isMaster)
                .findFirst()
                .orElse(null);
        CmmMetadata slave = metadata.stream()
                .filter(m -> !m.isMaster())
                .findFirst()
                .orElse(null);
        return new CmmInfo(toNode(master), toNode(slave));
    }

    /**
     * Status is always NA here because the metadata record carries no status field.
     */
    private static Node toNode(CmmMetadata nodeMetadata) {
        if (nodeMetadata != null) {
            return new Node(
                    nodeMetadata.isMaster(),
                    nodeMetadata.location(),
                    nodeMetadata.bmcAddress(),
                    nodeMetadata.bmcMacAddress(),
                    CmmStatus.NA,
                    nodeMetadata.fwVersion());
        } else {
            return getEmptyNode();
        }
    }

    /**
     * Placeholder used for a missing master or slave: not master, with null location, addresses
     * and version.
     */
    private static Node getEmptyNode() {
        return new Node(false, null, null, null, CmmStatus.NA, null);
    }

    /**
     * A null master or slave is dropped rather than written as null, so passing only a master
     * produces a one-element array.
     */
    public static String parseCmmMetadata(Node master, Node slave) {
        List<CmmMetadata> list = Stream.of(master, slave)
                .filter(Objects::nonNull)
                .map(CmmMetadata::new)
                .toList();

        return JacksonUtil.asPrettyWithNull(list);
    }

    /**
     * The JSON property names come from the constants above and are shared by parsing and writing,
     * so changing one changes both directions.
     */
    public record CmmMetadata(
            @JsonProperty(IS_MASTER) boolean isMaster,
            @JsonProperty(LOCATION) String location,
            @JsonProperty(BMC_ADDRESS) String bmcAddress,
            @JsonProperty(BMC_MAC_ADDRESS) String bmcMacAddress,
            @JsonProperty(FW_VERSION) String fwVersion
    ) {

        public CmmMetadata(Node node) {
            this(node.isMaster(), node.location(), node.address(), node.mac(), node.fwVersion());
        }
    }
}
