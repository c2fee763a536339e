/*
 * Runs HWV's strap check unchanged; only the class name differs.
 */
package com.velvera.ssm.tmhealth.mbversionhistory.checkfunction;

/**
 * The hardware version straps as HWV reads them, under the name the version history uses.
 */
public class HWVX8 extends HWV {

    public HWVX8(String aExpected) {
        super(aExpected);
    }
}
