/*
 * Plain mutable holder of two strings, the enterprise OID and the specific trap number.
 * ITrapOidProvider returns one per trap name, and both values start null.
 */
package com.velvera.ssm.tool.sendtrap;

/**
 * One TRAP-TYPE of the MIBs: its enterprise OID and its specific trap number.
 */
public class SsmTrap {
    private String mSpecificType;
    private String mEnterprise;

    public String getSpecificType() {
        return mSpecificType;
    }

    public void setSpecificType(String aSpecificType) {
        mSpecificType = aSpecificType;
    }

    public String getEnterprise() {
        return mEnterprise;
    }

    public void setEnterprise(String aEnterprise) {
        mEnterprise = aEnterprise;
    }
}
