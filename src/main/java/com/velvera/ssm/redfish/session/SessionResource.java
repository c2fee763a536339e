/*
 * Holds a Redfish Session body that Jackson fills from its JSON keys; the session controller and
 * session store read only the user name and Id from it.
 */
package com.velvera.ssm.redfish.session;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;

/**
 * Represents the data structure for a session resource.
 */
@OdataTypes("#Session(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)Session")
public class SessionResource {
    @JsonProperty("Id")
    private String id;
    @JsonProperty("Name")
    private String name;
    @JsonProperty("Description")
    private String description;
    @JsonProperty("UserName")
    private String userName;

    public String getUserName() {
        return userName;
    }

    /**
     * Returned as the raw string; the session controller passes it to Integer.parseInt, so an Id
     * that is not numeric fails there with NumberFormatException.
     */
    public String getId() {
        return id;
    }
}
