/*
 * Copies the timezone, enable flag, daylight-saving flag and auto-daylight-saving flag from an
 * NTPSettingInfo into a new NTPSetting for the OEM IPMI command, using one static method in a
 * class that cannot be instantiated.
 */
package com.velvera.ssm.redfish.oem;

import com.velvera.ssm.bmc.oem.NTPSettingInfo;
import com.velvera.ssm.ipmi.command.OEM0x68SetsCommand.NTPSetting;

/**
 * Class for conversion of NTPSettingInfo to NTPSetting
 */
public final class NtpSettingConverter {
    private NtpSettingConverter() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Convert NTPSettingInfo to NTPSetting.
     */
    public static NTPSetting convertNTPSetting(NTPSettingInfo ntpInfo) {
        // A null ntpInfo fails with a NullPointerException at the first getter.
        NTPSetting setting = new NTPSetting();
        setting.setTimezone(ntpInfo.getTimezone());
        setting.setEnable(ntpInfo.isEnable());
        setting.setDaylightSaving(ntpInfo.isDaylightSaving());
        setting.setAutoDaylightSaving(ntpInfo.isAutoDayLightSaving());
        return setting;
    }
}
