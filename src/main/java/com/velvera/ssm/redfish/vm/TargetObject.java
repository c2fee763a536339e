/*
 * Jackson reads only the "target" key, as a URI, and skips unknown keys, so an action without a
 * target leaves target null.
 */
package com.velvera.ssm.redfish.vm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.net.URI;

/**
 * One action of a virtual media member: the URI to POST it to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TargetObject {
    @JsonProperty("target")
    private URI target;

    public URI getTarget() {
        return target;
    }
}
