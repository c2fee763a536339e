/*
 * Passes when the baseboard's version equals the expected one, ignoring case and surrounding
 * spaces; a missing version fails.
 */
package com.velvera.ssm.tmhealth.mbversionhistory.checkfunction;

import com.velvera.ssm.sysinfo.element.baseboard.impl.Baseboard;

/**
 * The baseboard's version.
 */
public class Version extends AbstractBaseboardCheck {

    public Version(String aExpected) {
        super(aExpected);
    }

    @Override
    protected String getField(Baseboard aBaseboard) {
        return aBaseboard.getVersion();
    }
}
