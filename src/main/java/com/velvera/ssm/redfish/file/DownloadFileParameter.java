/*
 * Serialized by Jackson as {"Name": ...}; the private field has no getter, so its annotation is
 * what exposes it.
 */
package com.velvera.ssm.redfish.file;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The body of the File.Download action: the name of the BMC file to download.
 */
public class DownloadFileParameter {
    @JsonProperty("Name")
    private String name;

    public void setName(String name) {
        this.name = name;
    }
}
