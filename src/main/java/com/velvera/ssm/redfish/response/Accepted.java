/*
 * Deserializes the Accepted object of a response, ignoring any member it does not name.
 */
package com.velvera.ssm.redfish.response;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The "Accepted" object of an action response: the action runs as a task.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Accepted {
    /**
     * Read from lower-case "code" only; a "Code" member is not mapped here.
     */
    @JsonProperty("code")
    private String code;

    @JsonProperty("Message")
    @JsonAlias("message")
    private String message;

    /**
     * Starts as an empty list, so a response without this member gives an empty list rather than
     * null.
     */
    @JsonProperty("@Message.ExtendedInfo")
    private List<ExtendedInfo> extendedInfos = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ExtendedInfo> getExtendedInfos() {
        return extendedInfos;
    }
}
