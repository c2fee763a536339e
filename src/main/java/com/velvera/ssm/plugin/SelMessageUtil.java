/*
 * Builds human-readable text fragments for SEL results. One is an NTP and daylight-saving status
 * sentence taken from the first SEL record's setting. The other is a maintenance-window suffix
 * made from a timestamp byte array. When input is missing, the methods return an empty string
 * instead of null, so callers can concatenate the result directly.
 */
package com.velvera.ssm.plugin;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.ipmi.SELRecordBean;
import com.velvera.ssm.ipmi.command.OEM0x68SetsCommand;
import com.velvera.ssm.plugin.sel.MaintenanceWindowResult;

import java.util.List;
import java.util.Optional;

public final  class SelMessageUtil {
    public static final String SEL_NEEDS_ATTENTION = "SEL needs attention; ";
public static final String CRITICAL_MESSAGE_NTP_SETTING = "NTP Enable is %s";
    private static final String CRITICAL_MESSAGE_DAYLIGHT_SAVING = "; Daylight Savings Time is %s";
    public static final String MAINTENANCE_WINDOW_MESSAGE =
            " (Latest maintenance window was applied before ";

    private SelMessageUtil() {}


    /**
     * Reads only the first record; an empty list gives "". A null list throws NullPointerException
     * at stream().
     */
    public static String getCriticalMessageNTPSettingFromSelRecord(List<SELRecordBean> selRecordBeans) {
        Optional<SELRecordBean> optSELRecordBean = selRecordBeans.stream().findFirst();
        if (optSELRecordBean.isPresent()) {
            return genCriticalMessageNTPSetting(optSELRecordBean.get().getNTPSetting());
        } else {
            return "";
        }
    }


    /**
     * Traces: null gives "NTP Enable is OFF". Enabled with auto daylight saving gives "NTP Enable
     * is ON". Enabled without auto, with daylight saving off, gives "NTP Enable is ON; Daylight
     * Savings Time is OFF". The daylight clause is added only when auto daylight saving is off.
     */
    public static String genCriticalMessageNTPSetting(OEM0x68SetsCommand.NTPSetting ntpSetting) {
        if (ntpSetting == null) {
            return String.format(CRITICAL_MESSAGE_NTP_SETTING, "OFF");
        }

        String isNTPSettingEnable = (ntpSetting.isEnable()) ? "ON" : "OFF";
        String ntpEnabledMsg = String.format(CRITICAL_MESSAGE_NTP_SETTING, isNTPSettingEnable);
        if (ntpSetting.isAutoDaylightSaving()) {
            return ntpEnabledMsg;
        } else {
            String isDayLightSaving = (ntpSetting.isDaylightSaving()) ? "ON" : "OFF";
            String dayLightSavingMsg = String.format(CRITICAL_MESSAGE_DAYLIGHT_SAVING,
                    isDayLightSaving);
            return ntpEnabledMsg + dayLightSavingMsg;
        }
    }

    /**
     * A null result gives "" here; a null timestamp inside a result is handled by the byte-array
     * overload.
     */
    public static String getMaintenanceInfo(MaintenanceWindowResult result) {
        if (result == null) {
            return "";
        }

        return getMaintenanceInfo(result.getMaintenanceTimestamp());
    }

    public static String getMaintenanceInfo(byte[] timestamp) {
        if (timestamp == null) {
            return "";
        }

        String datetime = ByteUtility.fourByteToDateFormat2(timestamp);

        // Yields " (Latest maintenance window was applied before " plus the date text and ")". The
        // leading space lets it follow a message with no separator.
        return StringUtil.apendStrings(MAINTENANCE_WINDOW_MESSAGE, datetime, ")");
    }
}
