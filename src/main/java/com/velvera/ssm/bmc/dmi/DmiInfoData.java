/*
 * A mutable holder for a parsed DMI file: the raw header byte arrays plus the list of items.
 */
package com.velvera.ssm.bmc.dmi;

import java.util.List;

/**
 * The content of a DMI file: its header fields and its items.
 */
public class DmiInfoData {
    private byte[] signature;
    private byte[] version;
    private byte[] reserve;
    /**
     * The items are kept in the list given, in its order.
     */
    private List<DmiInfoField> dmiInfoFields;

    /**
     * Returns the array itself rather than a copy, so writing into the returned array changes this
     * object; the other array getters work the same way.
     */
    public byte[] getSignature() {
        return signature;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public byte[] getVersion() {
        return version;
    }

    public void setVersion(byte[] version) {
        this.version = version;
    }

    public byte[] getReserve() {
        return reserve;
    }

    public void setReserve(byte[] reserve) {
        this.reserve = reserve;
    }

    public List<DmiInfoField> getDmiInfoFields() {
        return dmiInfoFields;
    }

    public void setDmiInfoFields(List<DmiInfoField> dmiInfoFields) {
        this.dmiInfoFields = dmiInfoFields;
    }
}
