/*
 * A plain holder for one firmware inventory member. The identity fields (odataId, id, name,
 * updateable) are bare and read null until set. The other attributes start as Optional.empty(), so
 * a getter on one never set returns an empty Optional rather than null. Setters store exactly what
 * they get, so passing null instead of Optional.empty() makes the matching getter return null.
 */
package com.velvera.ssm.redfish.firmware;

import com.intel.podm.client.resources.ODataId;
import com.intel.podm.common.types.Status;

import java.util.List;
import java.util.Optional;

/**
 * One member of the firmware inventory (/redfish/v1/UpdateService/FirmwareInventory); what the
 * BMC does not report is empty.
 */
public class FwInventoryObject {
    private String odataId;
    private String id;
    private String name;
    /**
     * A boxed Boolean that is null until set, so a caller that unboxes it must check for null
     * first.
     */
    private Boolean updateable;
    private Optional<String> version = Optional.empty();
    private Optional<String> softwareId = Optional.empty();
    /**
     * Uses the podm Status type, not a string, so the state and health come back as typed values.
     */
    private Optional<Status> status = Optional.empty();
    /**
     * The related resources are kept as ODataId references, not as loaded resources; following
     * them is left to the caller.
     */
    private Optional<List<ODataId>> relatedItem = Optional.empty();
    private Optional<String> manufacturer = Optional.empty();
    private Optional<String> releaseDate = Optional.empty();
    /**
     * As an Optional<Boolean> it has three states: empty, true or false.
     */
    private Optional<Boolean> writeProtected = Optional.empty();
    private Optional<String> uffn = Optional.empty();

    public String getOdataId() {
        return odataId;
    }

    public void setOdataId(String odataId) {
        this.odataId = odataId;
    }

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

    public Boolean getUpdateable() {
        return updateable;
    }

    public void setUpdateable(Boolean updateable) {
        this.updateable = updateable;
    }

    public Optional<String> getVersion() {
        return version;
    }

    public void setVersion(Optional<String> version) {
        this.version = version;
    }

    public Optional<String> getSoftwareId() {
        return softwareId;
    }

    public void setSoftwareId(Optional<String> softwareId) {
        this.softwareId = softwareId;
    }

    public Optional<Status> getStatus() {
        return status;
    }

    public void setStatus(Optional<Status> status) {
        this.status = status;
    }

    public Optional<List<ODataId>> getRelatedItem() {
        return relatedItem;
    }

    public void setRelatedItem(Optional<List<ODataId>> relatedItem) {
        this.relatedItem = relatedItem;
    }

    public Optional<String> getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(Optional<String> manufacturer) {
        this.manufacturer = manufacturer;
    }

    public Optional<String> getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(Optional<String> releaseDate) {
        this.releaseDate = releaseDate;
    }

    public Optional<Boolean> getWriteProtected() {
        return writeProtected;
    }

    public void setWriteProtected(Optional<Boolean> writeProtected) {
        this.writeProtected = writeProtected;
    }

    public Optional<String> getUffn() {
        return uffn;
    }

    public void setUffn(Optional<String> uffn) {
        this.uffn = uffn;
    }
}
