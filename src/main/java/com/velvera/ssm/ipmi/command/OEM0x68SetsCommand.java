/*
 * Reads the NTP and time zone settings from the BMC with one OEM request and decodes either of two
 * reply layouts into an NTPSetting. getNTPSetting sends the request through the IPMI interface
 * given at construction and rejects a missing reply or a nonzero completion code. It uses the
 * legacy parser when the reply is exactly 7 bytes long and the newer parser for any other length.
 */
package com.velvera.ssm.ipmi.command;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMICommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.TimeZoneEnum;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OEM0x68SetsCommand extends IPMICommand {

    private static Logger logger = LoggerFactory.getLogger(OEM0x68SetsCommand.class);

    public OEM0x68SetsCommand(final IPMIInterface aInterface) {
        super(aInterface);
    }

    private IPMIMessage send(final byte[] data) {
        final IPMIMessage ipmiMessage = new IPMIMessage();
        // The bytes 0xC0 and 0x68 are passed with the payload to setCommandAndData, and every
        // request in this class goes through this helper.
        ipmiMessage.setCommandAndData((byte) 0xC0, (byte) 0x68, data);

        return getIPMIInterface().send(ipmiMessage);
    }

    public NTPSetting getNTPSetting() throws IPMIException {
        final IPMIMessage ipmiMessage = send(new byte[] { 0x01, 0x00, 0x00 });

        if (ipmiMessage == null) {
            throw new IPMIException("Can't get NTP setting.");
        } else if (ipmiMessage.completionCode != 0) {
            throw new IPMIException(GlobalDefine.getCompletionCodeString(ipmiMessage.completionCode));
        } else {
            logger.debug("ntp setting: {}", ByteUtil.getHexStrWithNo0x(' ', ipmiMessage.data));
        }

        boolean isLegacyFormat = ipmiMessage.data.length == 7; // legacy format is exactly 7 bytes
        if (isLegacyFormat) {
            return parseNTPSettingWithLegacyFormat(ipmiMessage);
        }

        return parseNTPSettingWithNewFormat(ipmiMessage);
    }

    private NTPSetting parseNTPSettingWithNewFormat(final IPMIMessage ipmiMessage) {
        final NTPSetting setting = new NTPSetting();
        // In the new layout, byte 0 equal to 1 means enabled, byte 1 is a time zone index, byte 2
        // is the daylight saving flag and byte 3 is the automatic daylight saving flag.
        boolean ntpEnabled = ipmiMessage.data[0] == 1;
        setting.setEnable(ntpEnabled);
        setting.setDaylightSaving(ipmiMessage.data[2] == 1);

        // A reply whose byte 0 is neither 0 nor 1 returns with only the enable and daylight saving
        // flags set and the time zone still null. Such a reply needs at least 3 bytes, while the
        // other replies need at least 4.
        boolean isLocalOrNtpEnabled = ipmiMessage.data[0] == 0 || ntpEnabled;
        if (!isLocalOrNtpEnabled) {
            return setting;
        }

        setting.setAutoDaylightSaving(ipmiMessage.data[3] == 1);
        // Byte 1 is read unsigned, so 0xFF gives index 255 rather than -1.
        final String timezone = TimeZoneEnum.convert(Byte.toUnsignedInt(ipmiMessage.data[1]));
        setting.setTimezone(timezone);
        return setting;
    }

    private NTPSetting parseNTPSettingWithLegacyFormat(final IPMIMessage ipmiMessage) {
        final NTPSetting setting = new NTPSetting();
        setting.setEnable(ipmiMessage.data[0] == 1);
        // In the legacy layout, byte 0 enables NTP, bytes 1 to 5 hold the time zone as text and
        // byte 6 is the daylight saving flag. When NTP is disabled, the time zone stays null.
        setting.setDaylightSaving(ipmiMessage.data[6] == 1);
        if (!setting.enable) {
            return setting;
        }
        byte[] timezone = new byte[5];
        System.arraycopy(ipmiMessage.data, 1, timezone, 0, 5);
        setting.setTimezone(normalizeTimeZone(new String(timezone, StandardCharsets.UTF_8)));
        return setting;
    }

    public static class NTPSetting implements Serializable {

        private static final long serialVersionUID = 1L;
        private boolean enable = false;
        private boolean daylightSaving = false;
        private boolean autoDaylightSaving = false;
        private String timezone = null;

        public boolean isEnable() {
            return this.enable;
        }

        public String getTimezone() {
            return this.timezone;
        }

        public boolean isDaylightSaving() {
            return daylightSaving;
        }

        public void setDaylightSaving(final boolean daylightSaving) {
            this.daylightSaving = daylightSaving;
        }

        public boolean isAutoDaylightSaving() {
            return autoDaylightSaving;
        }

        public void setAutoDaylightSaving(final boolean autoDaylightSaving) {
            this.autoDaylightSaving = autoDaylightSaving;
        }

        public void setEnable(final boolean enable) {
            this.enable = enable;
        }

        public void setTimezone(final String timezone) {
            this.timezone = timezone;
        }
    }

    private static String normalizeTimeZone(String timeZone) {
        // Text such as "+0800" becomes "+08:00", because a colon is put before the last two
        // characters. Any text containing "0000", such as "+0000", becomes "00:00" with no sign.
        return timeZone.contains("0000")
                ? "00:00"
                : timeZone.substring(0, timeZone.length() - 2) + ":" + timeZone.substring(timeZone.length() - 2);
    }
}
