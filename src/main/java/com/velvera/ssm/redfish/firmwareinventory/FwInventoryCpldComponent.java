/*
 * Extends the shared inventory model with the Redfish inventory id and a CPLD id, serialized as
 * "id" and "cpldId".
 */
package com.velvera.ssm.redfish.firmwareinventory;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A class which stands for firmware inventory CPLD component information.
 */
public class FwInventoryCpldComponent extends FwInventoryComponent {

    private static final long serialVersionUID = 1L;

    @JsonProperty("id")
    private String id;

    /**
     * The NIC factory fills it from the hex value after "CPLD_ID:", while the motherboard and
     * fanboard factories leave it null.
     */
    @JsonProperty("cpldId")
    private String cpldId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCpldId() {
        return cpldId;
    }

    public void setCpldId(String cpldId) {
        this.cpldId = cpldId;
    }
}
