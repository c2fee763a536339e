/*
 * Base for checks that compare one baseboard string from the system info factory with an expected
 * value; subclasses only choose the field.
 */
package com.velvera.ssm.tmhealth.mbversionhistory.checkfunction;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElementInfo;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.baseboard.impl.Baseboard;

/**
 * Compares a field of the baseboard (SMBIOS type 2), trimmed and in any case, with the expected
 * value. A baseboard that can't be read fails.
 */
abstract class AbstractBaseboardCheck implements IMBHWVersionCheckFunction {
    private final String mExpected;

    AbstractBaseboardCheck(String aExpected) {
        // Trimmed once here. A null expected value throws NullPointerException.
        mExpected = aExpected.trim();
    }

    protected abstract String getField(Baseboard aBaseboard);

    @Override
    public boolean check() {
        IElementInfo info = OSPlatform.getDefaultSysInfoFactory().getObject(SysInfoNameEnum.baseboard);
        // Only the first baseboard is compared.
        Baseboard baseboard = info == null ? null : (Baseboard) info.getFirst();
        String actual = baseboard == null ? null : getField(baseboard);
        // A null field fails even when the expected value is empty.
        return actual != null && actual.trim().equalsIgnoreCase(mExpected);
    }
}
