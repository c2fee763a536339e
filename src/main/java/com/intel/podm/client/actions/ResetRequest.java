/*
 * Immutable one-member body; Jackson serializes the final private field through its JsonProperty
 * annotation, so no getter is needed.
 */
package com.intel.podm.client.actions;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.actions.ResetType;

/**
 * Body of the ComputerSystem.Reset action.
 */
public class ResetRequest {
    @JsonProperty("ResetType")
    private final ResetType resetType;

    public ResetRequest(ResetType resetType) {
        this.resetType = resetType;
    }
}
