/*
 * Reports another IBiosInfo's records as its own, so the display fields and iterator inherited
 * from BiosInfo also read the delegate's records.
 */
package com.velvera.ssm.sysinfo.element.bios.impl;

import com.velvera.ssm.sysinfo.element.bios.IBiosInfo;

/**
 * The BIOS on Linux: the records of the given source.
 */
public class LinuxBiosInfo extends BiosInfo {

    private final IBiosInfo mBiosInfo;

    public LinuxBiosInfo(IBiosInfo aBiosInfo) {
        super(null);
        mBiosInfo = aBiosInfo;
    }

    @Override
    public String[][] getRecords() {
        return mBiosInfo.getRecords();
    }
}
