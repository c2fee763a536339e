/*
 * Stand-in for the licence library's product key (com.velvera.swproductkey): a plain bean of the
 * called members.
 */
package com.velvera.swproductkey;

import java.util.Date;

public class ProductKey {
    private SWIDInterface swid;
    private String swName = "";
    private String swVersion = "";
    private String invoiceNum = "";
    private Date keyCreationDate;
    private Date expirationDate = new Date(0);
    private byte[] keyProperty;
    private byte[] secretData;
    private byte[] rawSecretData;

    public int getSWID() {
        return swid == null ? -1 : swid.getID();
    }

    public void setSWID(SWIDInterface swid) {
        this.swid = swid;
    }

    public String getSWName() {
        return swName;
    }

    public void setSWName(String swName) {
        this.swName = swName;
    }

    public String getSWVersion() {
        return swVersion;
    }

    public String getInvoiceNum() {
        return invoiceNum;
    }

    public Date getKeyCreationDate() {
        return keyCreationDate;
    }

    public void setKeyCreationDate(Date keyCreationDate) {
        this.keyCreationDate = keyCreationDate;
    }

    /**
     * Time 0 stands for a key that never expires.
     */
    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public byte[] getKeyProperty() {
        return keyProperty;
    }

    public byte[] getSecretData() {
        return secretData;
    }

    public byte[] getRawSecretData() {
        return rawSecretData;
    }
}
