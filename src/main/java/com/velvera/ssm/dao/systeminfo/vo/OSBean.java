/*
 * Carries the operating system record as four string properties on top of what BaseDumpDomainBean
 * holds; setters store values unchanged, and unset ones read back as null.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import java.io.Serializable;

/**
 * The operating system as the inventory lists it.
 */
public class OSBean extends BaseDumpDomainBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String caption;
    private String description;
    /**
     * The version as the inventory gives it, kept as text and never parsed here.
     */
    private String ver;
    private String manufacturer;

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }
}
