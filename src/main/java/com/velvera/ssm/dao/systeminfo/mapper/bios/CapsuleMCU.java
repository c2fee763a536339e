/*
 * Holds the microcode version of a BIOS capsule as a single text field.
 */
package com.velvera.ssm.dao.systemInfo.mapper.bios;

/**
 * The microcode (MCU) part of a BIOS capsule.
 */
public class CapsuleMCU {
    private String ver;

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
