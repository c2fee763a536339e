/*
 * Lists each parameter of an action by name with its allowable values. Both lists start empty, so
 * a missing Parameters or AllowableValues member reads as an empty list rather than null.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameters an action accepts. Accepts #ActionInfo.v1_1_2.ActionInfo,
 * #ActionInfo.1.1.2.ActionInfo and #ActionInfo.ActionInfo.
 */
@OdataTypes("#ActionInfo(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)ActionInfo")
public class ActionInfoResource extends ExternalServiceResourceImpl implements ExternalServiceResource {
    @JsonProperty("Parameters")
    private List<ActionInfoParameters> parameters = new ArrayList<>();

    public List<ActionInfoParameters> getParameters() {
        return parameters;
    }

    /**
     * Static nested, so Jackson can create it without an enclosing ActionInfoResource; unknown
     * members of a parameter are ignored.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ActionInfoParameters {
        @JsonProperty("Name")
        private String name;

        @JsonProperty("AllowableValues")
        private List<String> allowableValues = new ArrayList<>();

        public String getName() {
            return name;
        }

        /**
         * The live list is returned, so a caller's changes to it change this object.
         */
        public List<String> getAllowableValues() {
            return allowableValues;
        }
    }
}
