/*
 * Shared factory that builds either kind of AMI log reader from a given memory reader and type 15
 * table; both constructors throw InternalErrorException when the table is null.
 */
package com.velvera.ssm.sysinfo.element.bioslog.impl;

import com.velvera.ssm.sysinfo.core.IPhysicalMem;
import com.velvera.ssm.sysinfo.smbios.table.Type15;

public class BiosLogReaderWrapper {
    private static final BiosLogReaderWrapper instance = new BiosLogReaderWrapper();

    public static BiosLogReaderWrapper get() {
        return instance;
    }

    public AptioAMIBiosLogReader genAptioAMIBiosLogReader(IPhysicalMem physicalMem, Type15 type15) {
        return new AptioAMIBiosLogReader(physicalMem, type15);
    }

    public AMIBiosLogReader genAMIBiosLogReader(IPhysicalMem physicalMem, Type15 type15) {
        return new AMIBiosLogReader(physicalMem, type15);
    }
}
