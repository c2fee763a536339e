/*
 * Formats the NTP and daylight-saving status text and the maintenance-window suffix used in
 * summary output. All members are static, and the private constructor blocks instances. Missing
 * input yields an empty string, so results can be appended without null checks.
 */
package com.velvera.ssm.plugin;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.ipmi.SELRecordBean;
import com.velvera.ssm.ipmi.command.OEM0x68SetsCommand;
import com.velvera.ssm.plugin.sel.MaintenanceWindowResult;

import java.util.List;
import java.util.Optional;

public final class SummaryMessageUtil {
    private static final String CRITICAL_MESSAGE_NTP_SETTING = "NTP Enable is %s";
    private static final String CRITICAL_MESSAGE_DAYLIGHT_SAVING = "; Daylight Savings Time is %s";
    public static final String MAINTENANCE_WINDOW_MESSAGE =
            " (Latest maintenance window was applied before ";

    private SummaryMessageUtil() {}


    /**
     * Only the first record's NTP setting is used; an empty list returns "".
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
     * Without auto daylight saving, the daylight clause is appended, for example "NTP Enable is
     * OFF; Daylight Savings Time is ON". With auto enabled, only "NTP Enable is ON" or "NTP Enable
     * is OFF" is returned. A null setting counts as OFF.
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

    public static String getMaintenanceInfo(MaintenanceWindowResult result) {
        // Both a null result and a null timestamp return "" before the byte conversion runs.
        if (result == null || result.getMaintenanceTimestamp() == null) {
            return "";
        }

        String datetime = ByteUtility.fourByteToDateFormat2(result.getMaintenanceTimestamp());
        // Result has the form " (Latest maintenance window was applied before <date>)", with a
        // leading space for direct appending.
        return StringUtil.apendStrings(MAINTENANCE_WINDOW_MESSAGE, datetime, ")");
    }
}
