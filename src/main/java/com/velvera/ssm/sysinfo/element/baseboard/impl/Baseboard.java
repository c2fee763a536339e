/*
 * A mutable bean that holds one baseboard's eight text attributes, each starting as null. Setters
 * store the value as given and getters return it. toString reports only the product.
 */
package com.velvera.ssm.sysinfo.element.baseboard.impl;

import com.velvera.ssm.sysinfo.core.IElement;

public class Baseboard implements IElement {
    private String product;
    private String modelName;
    private String manufacturer;
    private String serialNumber;
    private String assetTag;
    private String version;
    private String boardId;
    private String componentInfo;

    /**
     * Leaves every field null until the matching setter is called.
     */
    public Baseboard() {}

    public String getProduct() {
        return product;
    }

    public String getModel() {
        return modelName;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getAssetTag() {
        return assetTag;
    }

    public String getVersion() {
        return version;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    /**
     * Stores into modelName, which is the field getModel reads.
     */
    public void setModel(String modelName) {
        this.modelName = modelName;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setAssetTag(String assetTag) {
        this.assetTag = assetTag;
    }

    public void setVersion(String version) {
        this.version = version;
    }

	public String getBoardId() {
		return boardId;
	}

	public void setBoardId(String boardId) {
		this.boardId = boardId;
	}

    public String getComponentInfo() {
        return componentInfo;
    }

    public void setComponentInfo(final String aComponentInfo) {
        componentInfo = aComponentInfo;
    }
	  
    /**
     * Only the product appears and the other seven fields are left out, e.g. "product = null"
     * before setProduct is called.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("product = ").append(getProduct());
        return sb.toString();
    }
}
