/*
 * Passes when the baseboard's product name equals the expected one, ignoring case and surrounding
 * spaces; a missing name fails.
 */
package com.velvera.ssm.tmhealth.mbversionhistory.checkfunction;

import com.velvera.ssm.sysinfo.element.baseboard.impl.Baseboard;

/**
 * The baseboard's product name.
 */
public class MBModel extends AbstractBaseboardCheck {

    public MBModel(String aExpected) {
        super(aExpected);
    }

    @Override
    protected String getField(Baseboard aBaseboard) {
        return aBaseboard.getProduct();
    }
}
