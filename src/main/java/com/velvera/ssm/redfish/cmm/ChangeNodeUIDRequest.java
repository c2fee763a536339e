/*
 * Wraps one UID value, sent as On or Off under the UID member; if it is never set, the field stays
 * null.
 */
package com.velvera.ssm.redfish.cmm;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The body of a PATCH that switches a node's UID LED.
 */
public class ChangeNodeUIDRequest {
    @JsonProperty("UID")
    private UID uid;

    public void setUid(UID uid) {
        this.uid = uid;
    }
}
