package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;
import com.intel.podm.common.types.annotations.AsUnassigned.Strategy;

public class RestApiResource {
    /**
     * The URL is read from either the smci or the Velvera key. A null value in either leaves it
     * unassigned.
     */
    @JsonProperty("smci")
    @JsonAlias("Velvera")
    @AsUnassigned(Strategy.WHEN_NULL)
    private Ref<String> restApiUrl = Ref.unassigned();

    public Ref<String> getRestApiUrl() {
        return restApiUrl;
    }
}
