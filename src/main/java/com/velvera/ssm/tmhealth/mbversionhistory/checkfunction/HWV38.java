/*
 * Runs HWV's strap check unchanged; only the class name differs.
 */
package com.velvera.ssm.tmhealth.mbversionhistory.checkfunction;

/**
 * The hardware version straps as HWV reads them, under the name the version history uses.
 */
public class HWV38 extends HWV {

    public HWV38(String aExpected) {
        super(aExpected);
    }
}
