/*
 * Holds a processor's ProcessorId as four optional strings, each starting unassigned so an omitted
 * property is distinguishable from a reported one. The values stay text and nothing here parses
 * them as numbers, so a caller comparing families must parse the hex itself, for example "0x06" to
 * 6.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

import static com.intel.podm.common.types.Ref.unassigned;
import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_NULL;

/**
 * The ProcessorId object of a processor; the values are hex strings such as "0x06".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProcessorIdObject {
    /**
     * Any of the four may be unassigned independently of the others, so callers check each Ref
     * before reading it.
     */
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("IdentificationRegisters")
    private Ref<String> identificationRegisters = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("EffectiveFamily")
    private Ref<String> effectiveFamily = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("EffectiveModel")
    private Ref<String> effectiveModel = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("Step")
    private Ref<String> step = unassigned();

    public Ref<String> getIdentificationRegisters() {
        return identificationRegisters;
    }

    public Ref<String> getEffectiveFamily() {
        return effectiveFamily;
    }

    public Ref<String> getEffectiveModel() {
        return effectiveModel;
    }

    public Ref<String> getStep() {
        return step;
    }
}
