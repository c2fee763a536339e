/*
 * Adds one Jackson-mapped field, the lower-case JSON name "model", to FwInventoryCpldComponent and
 * inherits everything else; the name must match the JSON key exactly.
 */
package com.velvera.ssm.redfish.firmwareinventory;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A backplane CPLD of the firmware inventory: a CPLD component with the backplane's model.
 */
public class FwInventoryBackplaneComponent extends FwInventoryCpldComponent {

    private static final long serialVersionUID = 1L;

    @JsonProperty("model")
    private String model;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
