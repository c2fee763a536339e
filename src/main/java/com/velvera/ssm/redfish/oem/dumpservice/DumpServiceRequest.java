/*
 * Request body for the collect action, written by Jackson as "ActionType" and "DumpType" strings.
 * The action type selects whether a dump of the given type is created, queried or downloaded.
 */
package com.velvera.ssm.redfish.oem.dumpservice;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DumpServiceRequest {
    @JsonProperty("ActionType")
    private String actionType;
    @JsonProperty("DumpType")
    private String dumpType;

    public void setActionType(String option) {
        this.actionType = option;
    }
    
    public String getActionType() {
        return this.actionType;
    }

    public String getDumpType() {
        return dumpType;
    }

    public void setDumpType(String dumpType) {
        this.dumpType = dumpType;
    }
}
