/*
 * Holds one baseboard record as text fields, set by whatever code maps the inventory.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import java.io.Serializable;

/**
 * A baseboard as the inventory lists it; componentInfo holds the board's firmware components (CPLD
 * versions) as BaseboardComponentUtil reads them.
 */
public class BaseboardBean extends BaseDumpDomainBean implements Serializable {
    /**
     * Fixed at 1, so serialized copies still load after fields change, and fields missing from the
     * stream read as null.
     */
    private static final long serialVersionUID = 1L;

    private String product;
    private String manufacturer;
    private String serialNumber;
    /**
     * The SMBIOS asset tag, kept separate from serialNumber.
     */
    private String smbiosAssetTag;
    private String ver;
    /**
     * Holds all components in one string, not a parsed list. Its layout is set by
     * BaseboardComponentUtil, not here.
     */
    private String componentInfo;

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSmbiosAssetTag() {
        return smbiosAssetTag;
    }

    public void setSmbiosAssetTag(String smbiosAssetTag) {
        this.smbiosAssetTag = smbiosAssetTag;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getComponentInfo() {
        return componentInfo;
    }

    public void setComponentInfo(String componentInfo) {
        this.componentInfo = componentInfo;
    }
}
