package com.velvera.ssm.bmc.oem.ntp;

/**
 * The NTP setting sent to the BMC's NTP resource; the same body as the legacy OEM one.
 */
public class NTPSettingCommandResource extends LegacyNTPSettingCommandResource {
}
