/*
 * Request body for a create-dump action: Jackson writes the single dump type string under the JSON
 * key "DumpType".
 */
package com.velvera.ssm.redfish.oem.dumpservice;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CreateDumpRequest {
    @JsonProperty("DumpType")
    private String dumpType;

    public String getDumpType() {
        return dumpType;
    }

    public void setDumpType(String dumpType) {
        this.dumpType = dumpType;
    }
}
