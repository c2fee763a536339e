/*
 * Holds the fields common to every CPLD inventory entry, each mapped by Jackson to the JSON key in
 * its annotation. Factories fill it through the setters, and subclasses add identifiers.
 */
package com.velvera.ssm.redfish.firmwareinventory;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * FW inventory base component model.
 */
public class FwInventoryComponent implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("name")
    private String name;

    @JsonProperty("targetedComponent")
    private String targetedComponent;

    @JsonProperty("fwVersion")
    private String fwVersion;

    /**
     * Primitive, so an entry whose factory never calls setUpdatable serializes as false.
     */
    @JsonProperty("updatable")
    private boolean updatable;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTargetedComponent() {
        return targetedComponent;
    }

    public void setTargetedComponent(String targetedComponent) {
        this.targetedComponent = targetedComponent;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public boolean isUpdatable() {
        return updatable;
    }

    public void setUpdatable(boolean updatable) {
        this.updatable = updatable;
    }
}
