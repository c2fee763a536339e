/*
 * Passes when the baseboard's manufacturer equals the expected one, ignoring case and surrounding
 * spaces; a missing value fails.
 */
package com.velvera.ssm.tmhealth.mbversionhistory.checkfunction;

import com.velvera.ssm.sysinfo.element.baseboard.impl.Baseboard;

/**
 * The baseboard's manufacturer.
 */
public class Manufacturer extends AbstractBaseboardCheck {

    public Manufacturer(String aExpected) {
        super(aExpected);
    }

    @Override
    protected String getField(Baseboard aBaseboard) {
        return aBaseboard.getManufacturer();
    }
}
