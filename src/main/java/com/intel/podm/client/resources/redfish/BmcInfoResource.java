/*
 * Holds device details read from JSON: three top-level strings, plus five firmware strings nested
 * under an InternalFwVersion object. The nested class is private, so callers reach its values only
 * through the flat getters on the outer class.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

import static com.intel.podm.common.types.Ref.unassigned;
import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_NULL;

public class BmcInfoResource {
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("BoardID")
    private Ref<String> boardId = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("GUID")
    private Ref<String> guid = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("BMCMACAddress")
    private Ref<String> macAddress = unassigned();

    /**
     * Starts as an empty instance, so when the response omits InternalFwVersion the flat getters
     * still have an object to read and return its unassigned defaults.
     */
    @JsonProperty("InternalFwVersion")
    private InternalFwVersion internalFwVersion = new InternalFwVersion();

    private static class InternalFwVersion {
        /**
         * Unlike the three outer fields, these nested fields declare no AsUnassigned strategy.
         */
        @JsonProperty("NewHII")
        private Ref<String> newHii = unassigned();

        @JsonProperty("RollbackID")
        private Ref<String> rollbackId = unassigned();

        @JsonProperty("SpecialCharacters")
        private Ref<String> specialCharacters = unassigned();

        @JsonProperty("BMCUsers")
        private Ref<String> bmcUsers = unassigned();

        @JsonProperty("BIOSRuntimeUpdate")
        private Ref<String> biosRuntimeUpdate = unassigned();
    }

    public Ref<String> getBoardId() {
        return boardId;
    }

    public Ref<String> getGuid() {
        return guid;
    }

    public Ref<String> getMacAddress() {
        return macAddress;
    }

    /**
     * JsonIgnore keeps these derived getters from being treated as JSON properties of the outer
     * object; each one reads a field of the nested instance.
     */
    @JsonIgnore
    public Ref<String> getNewHiiVersion() {
        return internalFwVersion.newHii;
    }

    @JsonIgnore
    public Ref<String> getRollbackId() {
        return internalFwVersion.rollbackId;
    }

    @JsonIgnore
    public Ref<String> getSpecialCharacters() {
        return internalFwVersion.specialCharacters;
    }

    @JsonIgnore
    public Ref<String> getBmcUsers() {
        return internalFwVersion.bmcUsers;
    }

    @JsonIgnore
    public Ref<String> getBiosRuntimeUpdate() {
        return internalFwVersion.biosRuntimeUpdate;
    }
}
