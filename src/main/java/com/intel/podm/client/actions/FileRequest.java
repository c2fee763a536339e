/*
 * Mutable request body filled through setters. NON_NULL leaves out every property still null, so
 * an export with no token set serializes only ImageURI and TransferProtocol.
 */
package com.intel.podm.client.actions;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body of the File.Export and File.Import actions.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FileRequest {
    @JsonProperty("ImageURI")
    private String imageUri;

    @JsonProperty("TransferProtocol")
    private String transferProtocol;

    @JsonProperty("AuthToken")
    private String authToken;

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public void setTransferProtocol(String transferProtocol) {
        this.transferProtocol = transferProtocol;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
}
