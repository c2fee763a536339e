/*
 * Bean filled by GenericIterator; only the manufacturer has a setter, so the other BIOS columns
 * are not kept.
 */
package com.velvera.ssm.sysinfo.element.bios.impl;

import com.velvera.ssm.sysinfo.core.IElement;

/**
 * One BIOS.
 */
public class Bios implements IElement {

    private String manufacturer;

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String aManufacturer) {
        manufacturer = aManufacturer;
    }
}
