/*
 * Maps the two LED states to the JSON strings On and Off through getValue; ChangeNodeUIDRequest
 * sends one of them.
 */
package com.velvera.ssm.redfish.cmm;

import com.intel.podm.common.types.EnumeratedType;

/**
 * The state of a node's UID LED. The JSON form is the value.
 */
public enum UID implements EnumeratedType {
    ON("On"),
    OFF("Off");

    private final String value;

    UID(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
