/*
 * Holds the correction time, limit and id that both the create and the update policy bodies send.
 */
package com.velvera.ssm.redfish.oem.nm.policy;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PolicyRequest {

    /**
     * All three fields use NON_NULL, so leaving one unset omits its key from the JSON body instead
     * of writing null.
     */
    @JsonProperty("CorrectionInMs")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private Integer correctionInMs;

    @JsonProperty("Limit")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private Integer limit;

    @JsonProperty("Id")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private String id;

    public void setCorrectionInMs(Integer correctionInMs) {
        this.correctionInMs = correctionInMs;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getCorrectionInMs() {
        return correctionInMs;
    }

    public Integer getLimit() {
        return limit;
    }

    public String getId() {
        return id;
    }

}
