/*
 * Deserializes the Success object of a BMC action response with Jackson, keeping only its code and
 * message and skipping any other field.
 */
package com.velvera.ssm.redfish.response;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The "Success" object of an action response: the action is done.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Success {
    @JsonProperty("code")
    private String code;

    /**
     * Reads from either "Message" or "message" in the incoming JSON; Jackson writes it back out as
     * "Message".
     */
    @JsonProperty("Message")
    @JsonAlias("message")
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
