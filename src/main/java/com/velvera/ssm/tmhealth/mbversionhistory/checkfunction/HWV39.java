/*
 * Runs HWV's strap check unchanged; only the class name differs.
 */
package com.velvera.ssm.tmhealth.mbversionhistory.checkfunction;

/**
 * The hardware version straps as HWV reads them, under the name the version history uses.
 */
public class HWV39 extends HWV {

    public HWV39(String aExpected) {
        super(aExpected);
    }
}
