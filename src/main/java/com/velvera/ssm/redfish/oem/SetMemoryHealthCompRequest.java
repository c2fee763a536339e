/*
 * Serializes to {"MemoryHealthCompNext": value}; under NON_NULL an unset request sends {} instead
 * of a null member, and the value is passed through as given.
 */
package com.velvera.ssm.redfish.oem;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The body of a PATCH of the memory health comprehension setting.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SetMemoryHealthCompRequest {
    @JsonProperty("MemoryHealthCompNext")
    private String memoryHealthCompNext;

    public void setMemoryHealthCompNext(String memoryHealthCompNext) {
        this.memoryHealthCompNext = memoryHealthCompNext;
    }
}
