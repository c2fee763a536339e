/*
 * Supplies SMBIOS data on Windows through the platform's Windows element.
 */
package com.velvera.ssm.sysinfo.smbios.platform;

import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.smbios.SMBiosEntryPoint;

public class WMISmBiosProvider extends SystemSmBiosProvider {

    public static short HEADER_SIZE = 0x08;

    @Override
    protected void retrieveRawData() {
        byte[] data = new byte[0];

        // Up to three attempts until a non-empty array comes back; if all are empty,
        // mSmBiosRawData stays empty.
        int retry = 3;
        boolean isDataInvalid = true;

        while (retry > 0 && isDataInvalid) {
            data = OSPlatform.getWindowsElement().retrieveRawData();
            if (0 != data.length) {
                isDataInvalid = false;
            } else {
                retry--;
            }
        }

        mSmBiosRawData = data;
    }

    @Override
    public SMBiosEntryPoint getSMBiosEntryPoint() {
        // Each call runs a fresh WMI query in the entry point's constructor.
        return new WinSMBiosEntryPoint();
    }

}
