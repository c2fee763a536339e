/*
 * A plain holder for the update service resource. The scalar fields read null until set. The two
 * URIs are Optional and start empty, so a service with no multipart push URI or no inventory link
 * gives an empty Optional rather than null. The inventory link points to the collection whose
 * members FwInventoryObject holds, and pushing firmware needs the multipart URI, so both callers
 * must handle the empty case.
 */
package com.velvera.ssm.redfish.firmware;

import com.intel.podm.common.types.Status;

import java.net.URI;
import java.util.Optional;

/**
 * The BMC's update service: whether it is enabled, where firmware is pushed, and where the
 * firmware inventory is.
 */
public class UpdateFwServiceObject {
    private String id;
    private String name;
    private String description;
    /**
     * Uses the podm Status type; it is null, not empty, until set.
     */
    private Status status;
    /**
     * A boxed Boolean that is null until set; unboxing an unset value throws NullPointerException.
     */
    private Boolean serviceEnabled;
    private Optional<URI> multipartHttpPushUri = Optional.empty();
    private Optional<URI> firmwareInventory = Optional.empty();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Boolean getServiceEnabled() {
        return serviceEnabled;
    }

    public void setServiceEnabled(Boolean serviceEnabled) {
        this.serviceEnabled = serviceEnabled;
    }

    public Optional<URI> getMultipartHttpPushUri() {
        return multipartHttpPushUri;
    }

    public void setMultipartHttpPushUri(Optional<URI> multipartHttpPushUri) {
        this.multipartHttpPushUri = multipartHttpPushUri;
    }

    public Optional<URI> getFirmwareInventory() {
        return firmwareInventory;
    }

    public void setFirmwareInventory(Optional<URI> firmwareInventory) {
        this.firmwareInventory = firmwareInventory;
    }
}
