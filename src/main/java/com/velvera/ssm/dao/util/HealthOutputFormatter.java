/*
 * Renders monitored sensor items, and RAID adapter, virtual-drive and physical-drive beans, as
 * text for notifications, CSV event-log lines, syslog lines, console listings, CSV export,
 * performance data and threshold pairs. Most methods choose their wording by mapping the item's
 * sensor type through MonitorItemOperatorEnum.valueOf and branching on the result.
 * toNotifyMessageFormat joins getReading and getHighLowLimit, and the item event-log and syslog
 * forms reuse it. Event-log lines start with the current local date, time and state full name,
 * while syslog lines leave out the timestamp. Two shared number formatters split the output
 * between locale-dependent digits and fixed English digits.
 */
package com.velvera.ssm.dao.util;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.enums.UnitEnum;
import com.velvera.ssm.dao.health.vo.ItemBean;
import com.velvera.ssm.dao.raid.vo.AdapterBean;
import com.velvera.ssm.dao.raid.vo.PhysicalDriveBean;
import com.velvera.ssm.dao.raid.vo.VirtualDriveBean;
import com.velvera.ssm.dao.storage.StorageItemBean;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.tmhealth.chip.ThermalTextEnum;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HealthOutputFormatter {
    static Logger logger = LoggerFactory.getLogger(HealthOutputFormatter.class);

    /**
     * Uses the default locale's symbols, so the decimal mark can change with the locale. It keeps
     * at most three fraction digits and drops trailing zeros: 12.3456 gives 12.346 and 5.0 gives
     * 5. Threshold text in getSingleItemThresholdMessage and getThresholdStrPair uses it.
     */
    public final static NumberFormat READING_FORMATTER = new DecimalFormat("#.###");
    /**
     * English digits with grouping turned off, so 1234.5 prints as 1234.5 whatever the default
     * locale is; used for CSV readings, notify limits and performance data.
     */
    public final static NumberFormat READING_FORMATTER_EN = NumberFormat.getNumberInstance(Locale.ENGLISH);
    /**
     * Fixed bounds that toPerfFormat writes into the last two performance fields: fans always get
     * 13000 as the upper bound, non-text temperatures 0 as the lower bound, switches -1 and 2, and
     * thermal-text temperatures 1 and 5.
     */
    public final static String PERF_FAN_HIGH = "13000";
    public final static String PERF_TEMP_LOW = "0";
    public final static String PERF_SWITCH_LOW = "-1";
    public final static String PERF_SWITCH_HIGH = "2";
    public final static String PERF_TERMAL_LOW = "1";
    public final static String PERF_TERMAL_HIGH = "5";

    static {
        READING_FORMATTER_EN.setMaximumFractionDigits(3);
        READING_FORMATTER_EN.setGroupingUsed(false);
    }

    /**
     * Gives "name(desc)", for example "CPU Temp(45)".
     */
    public static String toSummaryItemFormt(ItemBean aItem) {
        return String.format("%s(%s)", aItem.getName(), aItem.getDesc());
    }

    /**
     * Threshold suffix for toSingleItemFormat, with the unit joined to the number and no space
     * between them. Fans show only the low limit, non-text temperatures only the high limit,
     * thermal-text temperatures and switches get "", and every other type shows both. Example:
     * high 12.6, low 11.4, unit V gives "; threshold: high=12.6V, low=11.4V".
     */
    private static String getSingleItemThresholdMessage(ItemBean aItem) {
        MonitorItemOperatorEnum type = MonitorItemOperatorEnum.valueOf(aItem.getSensorType());
        if (type.equals(MonitorItemOperatorEnum.FAN)) {
            return String.format("; threshold: low=%s%s",
                    READING_FORMATTER.format(aItem.getLowLimit()), aItem.getUnit());
        }

        if (type.equals(MonitorItemOperatorEnum.TEMP) && !aItem.isThermalText()) {
            return String.format("; threshold: high=%s%s",
                    READING_FORMATTER.format(aItem.getHighLimit()), aItem.getUnit());
        }

        if (!type.equals(MonitorItemOperatorEnum.TEMP) && !type.equals(MonitorItemOperatorEnum.SWITCH) ) {
            return String.format("; threshold: high=%s%s, low=%s%s",
                    READING_FORMATTER.format(aItem.getHighLimit()), aItem.getUnit(),
                    READING_FORMATTER.format(aItem.getLowLimit()), aItem.getUnit());
        }
        return "";
    }

    /**
     * Example: a CECC item named DIMM_A1 with reading 3.9, high limit 10 and unit "err" becomes
     * "DIMM_A1 has encountered 3 cecc error(s), high limit = 10 err", because both int casts
     * truncate.
     */
    public static String toNotifyMessageFormat(ItemBean aItem) {
        return String.format("%s %s%s", aItem.getName(), getReading(aItem), getHighLowLimit(aItem));
    }

    /**
     * Produces date,time,state,"notify message", taking the state from the full name of the item's
     * state and the time from the moment of the call. A new SimpleDateFormat is built on each
     * call.
     */
    public static String toEventLogFormat(ItemBean aItem) {
        StringBuffer sb = new StringBuffer();
        // "HH" is the 0-23 hour field, so midnight prints as 00. The comma in the pattern makes
        // date and time two separate CSV fields.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss");
        sb.append(sdf.format(new Date()) + ",");
        sb.append(ExitCodeEnum.valueOf(aItem.getState()).getFullName() + ",");
        sb.append("\"" + toNotifyMessageFormat(aItem) + "\""); // for comma in message
        return sb.toString();
    }

    /**
     * Uses the same date,time,state prefix, with the state column taken from the BBU status. The
     * text from getBbuStatusInfoMsg is appended unchanged, so this method adds no quotes of its
     * own.
     */
    public static String toRaidAdapterEventLog(AdapterBean adapterBean, String sensorName) {
        StringBuffer sb = new StringBuffer();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss");
        sb.append(sdf.format(new Date()) + ",");
        sb.append(ExitCodeEnum.valueOf(adapterBean.getBbuStatus()).getFullName() + ",");

        String message = adapterBean.getBbuStatusInfoMsg(sensorName);
        return sb.toString() + message;
    }

    /**
     * Example: sensor "VD0" whose getState returns "Optimal" gives date,time,<status full
     * name>,"VD0 is Optimal". The status column comes from getStatus and the quoted text from
     * getState.
     */
    public static String toRaidVDEventLog(VirtualDriveBean vdBean, String sensorFullName) {
        StringBuffer sb = new StringBuffer();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss");

        ExitCodeEnum status = ExitCodeEnum.valueOf(vdBean.getStatus());

        sb.append(sdf.format(new Date()) + ",");
        sb.append(status.getFullName() + ",");

        String state = vdBean.getState();
        String vdNotifyFormat = "\"%s is %s\""; // for comma in message
        String message = String.format(vdNotifyFormat, sensorFullName, state);
        return sb.toString() + message;
    }

    public static String toRaidPDEventLog(PhysicalDriveBean pdBean, String sensorFullName) {
        StringBuffer sb = new StringBuffer();

        ExitCodeEnum pdState = ExitCodeEnum.valueOf(pdBean.getStatus());
        // The summary reads "is OK" only when the status maps to ExitCodeEnum.OK, and "needs
        // attention" for every other state.
        String summary = pdState == ExitCodeEnum.OK ? "is OK" : "needs attention";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss");
        sb.append(sdf.format(new Date()) + ",");
        sb.append(pdState.getFullName() + ",");

        // The detail fields come in a fixed order: port 0 status, media error count, other error
        // count, predictive failure count, last predictive failure sequence number, firmware
        // state.
        String messageFormat = "\"%s %s; Port Status is %s, Media Error is %s, Other Error is %s, Predictive Failure is %s, " +
                "Last Predictive Failure Number is %s, Firmware State is %s\""; // for comma in message
        String message = String.format(messageFormat, sensorFullName, summary,
                pdBean.getPort0Status(), pdBean.getMediaErrorCount(), pdBean.getOtherErrorCount(),
                pdBean.getPredictiveFailureCount(), pdBean.getLpfeSeqNumber(), pdBean.getFirmwareState());
        return sb.toString() + message;
    }

    /**
     * Syslog form of toEventLogFormat: "state,message", with no timestamp and no quotes around the
     * message.
     */
    public static String toSyslogFormat(ItemBean aItem) {
        StringBuffer sb = new StringBuffer();
        sb.append(ExitCodeEnum.valueOf(aItem.getState()).getFullName() + ",");
        sb.append(toNotifyMessageFormat(aItem));
        return sb.toString();
    }

    /**
     * Event-log counterpart without date and time: the BBU state column followed by the unchanged
     * BBU message.
     */
    public static String toRaidAdapterSyslog(AdapterBean adapterBean, String sensorName) {
        StringBuffer sb = new StringBuffer();
        sb.append(ExitCodeEnum.valueOf(adapterBean.getBbuStatus()).getFullName() + ",");

        String message = adapterBean.getBbuStatusInfoMsg(sensorName);
        return sb.toString() + message;
    }

    /**
     * Gives "status,name is state", the same as the virtual-drive event log but without the
     * timestamp and without quotes.
     */
    public static String toRaidVDSyslog(VirtualDriveBean vdBean, String sensorFullName) {
        StringBuffer sb = new StringBuffer();

        ExitCodeEnum status = ExitCodeEnum.valueOf(vdBean.getStatus());
        sb.append(status.getFullName() + ",");

        String state = vdBean.getState();
        String vdNotifyFormat = "%s is %s";
        String message = String.format(vdNotifyFormat, sensorFullName, state);
        return sb.toString() + message;
    }

    /**
     * Follows the same summary rule and field order as toRaidPDEventLog, with no timestamp and the
     * message left unquoted.
     */
    public static String toRaidPDSyslog(PhysicalDriveBean pdBean, String sensorFullName) {
        StringBuffer sb = new StringBuffer();

        ExitCodeEnum pdState = ExitCodeEnum.valueOf(pdBean.getStatus());
        String summary = pdState == ExitCodeEnum.OK ? "is OK" : "needs attention";

        sb.append(pdState.getFullName() + ",");

        String messageFormat = "%s %s; Port Status is %s, Media Error is %s, Other Error is %s, " +
                "Predictive Failure is %s, Last Predictive Failure Number is %s, Firmware State is %s";
        String message = String.format(messageFormat, sensorFullName, summary,
                pdBean.getPort0Status(), pdBean.getMediaErrorCount(), pdBean.getOtherErrorCount(),
                pdBean.getPredictiveFailureCount(), pdBean.getLpfeSeqNumber(), pdBean.getFirmwareState());
        return sb.toString() + message;
    }

    /**
     * Console line "[index]name is desc(state)threshold". Switches leave out the state in
     * parentheses, and their threshold suffix is always "". Example: index 2, name "CPU Temp",
     * desc "45", high limit 90, unit C gives "[2]CPU Temp is 45(<state full name>); threshold:
     * high=90C".
     */
    public static String toSingleItemFormat(ItemBean aItem, int aIndex, boolean aErrorMessage) {
        String message = getSingleItemThresholdMessage(aItem);
        ExitCodeEnum state = ExitCodeEnum.valueOf(aItem.getState());
        MonitorItemOperatorEnum type = MonitorItemOperatorEnum.valueOf(aItem.getSensorType());
        if (type.equals(MonitorItemOperatorEnum.SWITCH)) {
            return String.format("[%d]%s is %s%s",
                    aIndex, aItem.getName(), aItem.getDesc(), message);
        }
        return String.format("[%d]%s is %s(%s)%s",
                aIndex, aItem.getName(), aItem.getDesc(), state.getFullName(), message);
    }

    /**
     * Writes one record with six format slots: index and name share the first field, then reading,
     * low limit, high limit and unit follow, so low comes before high. Numeric items use
     * READING_FORMATTER_EN so their digits do not vary with the locale. Switches and thermal-text
     * items show desc with NA limits and an empty unit, for example "[3]Intrusion;<desc>;NA;NA;"
     * with ';' as the separator.
     */
    public static String toCSVFormat(ItemBean aItem, int aIndex, char aSeparator) {
        String format = StringUtil.apendStrings("[%d]%s",aSeparator,"%s", aSeparator, "%s", aSeparator, "%s",aSeparator,"%s");
        String desc = null;
        String low = null;
        String high = null;
        String unit = null;
        // Here the raw sensor type is compared with SWITCH's value, whereas the other methods go
        // through valueOf.
        if(aItem.getSensorType() != MonitorItemOperatorEnum.SWITCH.getValue() && !aItem.isThermalText()) {
            desc = READING_FORMATTER_EN.format(aItem.getReading());
            low = READING_FORMATTER_EN.format(aItem.getLowLimit());
            high = READING_FORMATTER_EN.format(aItem.getHighLimit());
            unit = aItem.getUnit();
        }
        else {
            desc = aItem.getDesc();
            low = "NA";
            high = "NA";
            unit = "";
        }
        return String.format(format, aIndex, aItem.getName(), desc, low, high, unit);
    }

    /**
     * Builds the phrase that follows the name. Storage items give "(SN) is desc", which requires
     * the item to be a StorageItemBean or the cast fails. CECC and UECC give the error count with
     * the reading truncated to int, so 2.7 gives "has encountered 2 cecc error(s)". Every other
     * type gives "is desc".
     */
    private static String getReading(ItemBean aItem) {
        StringBuilder sb = new StringBuilder();

        switch (MonitorItemOperatorEnum.valueOf(aItem.getSensorType())) {
            case STORAGE:
                String sn = "(" + ((StorageItemBean) aItem).getSN() + ") ";
                sb.append(sn).append("is ").append(aItem.getDesc());
                break;
            case CECC:
                sb.append("has encountered ");
                sb.append((int)aItem.getReading());
                sb.append(" cecc error(s)");
                break;
            case UECC:
                sb.append("has encountered ");
                sb.append((int)aItem.getReading());
                sb.append(" uecc error(s)");
                break;
            default:
                sb.append("is ");
                sb.append(aItem.getDesc());
                break;
        }
        return sb.toString();
    }
    /**
     * Builds the limit suffix for notify messages, with the unit after a space. Storage, power and
     * switch get none. CECC and UECC get the high limit as a truncated int. Fans get only the low
     * limit, and temperatures only the high limit. Voltage gets the high limit plus the low one
     * when isLowSupportedThreshold is true. Any other type gets both.
     */
    private static String getHighLowLimit(ItemBean aItem) {
        StringBuilder sb = new StringBuilder();
        switch (MonitorItemOperatorEnum.valueOf(aItem.getSensorType())) {
            case STORAGE:
            case POWER:
            case SWITCH:
                break;
            case CECC:
            case UECC:
                sb.append(", high limit = ")
                        .append((int)aItem.getHighLimit())
                        .append(" "+aItem.getUnit());
                break;
            case FAN:
                sb.append(", low limit = ")
                        .append(READING_FORMATTER_EN.format(aItem.getLowLimit()))
                        .append(" " + aItem.getUnit());
                break;
            case TEMP:
                // Here thermal text is detected from the parsed unit string rather than through
                // isThermalText as in the other methods.
                if (UnitEnum.ThermalText != UnitEnum.parseString(aItem.getUnit())) {
                    sb.append(", high limit = ")
                            .append(READING_FORMATTER_EN.format(aItem.getHighLimit()))
                            .append(" "+aItem.getUnit());
                }
                break;
            case VOLTAGE:
                sb.append(", high limit = ")
                        .append(READING_FORMATTER_EN.format(aItem.getHighLimit()))
                        .append(" "+aItem.getUnit());
                if (aItem.isLowSupportedThreshold()) {
                    sb.append(", low limit = ")
                            .append(READING_FORMATTER_EN.format(aItem.getLowLimit()))
                            .append(" " + aItem.getUnit());
                }
                break;
            default:
                sb.append(", high limit = ")
                        .append(READING_FORMATTER_EN.format(aItem.getHighLimit()))
                        .append(" "+aItem.getUnit());
                sb.append(", low limit = ")
                        .append(READING_FORMATTER_EN.format(aItem.getLowLimit()))
                        .append(" " + aItem.getUnit());
                break;
        }
        return sb.toString();
    }

    /**
     * Builds "name=readingunit;0;0;low;high", with spaces in the name replaced by underscores and
     * both middle fields fixed at 0. Example: fan "Fan 1" with reading 3200, low limit 300 and
     * unit RPM gives "Fan_1=3200RPM;0;0;300;13000".
     */
    public static String toPerfFormat(ItemBean aItem) {
        MonitorItemOperatorEnum type = MonitorItemOperatorEnum.valueOf(aItem.getSensorType());
        String name = aItem.getName().replaceAll(" ", "_");
        String perfFormat = "%s=%s%s;0;0;%s;%s";

        String reading = READING_FORMATTER_EN.format(aItem.getReading());
        String unit = aItem.getUnit();
        String low;
        String high;

        if (type.equals(MonitorItemOperatorEnum.FAN)) {
            low = READING_FORMATTER_EN.format(aItem.getLowLimit());
            high = PERF_FAN_HIGH;
        } else if (type.equals(MonitorItemOperatorEnum.SWITCH)) {
            low = PERF_SWITCH_LOW;
            high = PERF_SWITCH_HIGH;
            unit = "SWITCH";
        } else if ( type.equals(MonitorItemOperatorEnum.TEMP) && aItem.isThermalText()) {
            // The text reading is replaced by the ThermalTextEnum index of the desc plus one, so
            // index 0 is reported as 1, which matches PERF_TERMAL_LOW.
            reading = String.valueOf(ThermalTextEnum.parseString(aItem.getDesc()).getIndex() + 1);
            low = PERF_TERMAL_LOW;
            high = PERF_TERMAL_HIGH;
        } else if (type.equals(MonitorItemOperatorEnum.TEMP)) {
            low = PERF_TEMP_LOW;
            high = READING_FORMATTER_EN.format(aItem.getHighLimit());
        } else {
            high = READING_FORMATTER_EN.format(aItem.getHighLimit());
            low = READING_FORMATTER_EN.format(aItem.getLowLimit());
        }
        return String.format(perfFormat, name, reading, unit, low, high);
    }

    /**
     * Returns (high, low) display strings, each one "" where that limit is not shown. Fans show
     * only low, thermal-text items and switches neither, non-text temperatures only high, and the
     * rest both. With aShowUnit, a non-empty unit gets a leading space: voltage 12.6/11.4 in V
     * gives ("12.6 V", "11.4 V"). The fan test runs first, so a fan is never blanked by the
     * thermal-text test.
     */
    public static Pair<String, String> getThresholdStrPair(ItemBean aItem, boolean aShowUnit) {
        MonitorItemOperatorEnum type = MonitorItemOperatorEnum.valueOf(aItem.getSensorType());
        String highStr = null;
        String lowStr = null;
        String unit = aShowUnit?aItem.getUnit():"";
        if(!unit.isEmpty())
            unit =  StringUtil.apendStrings(" " , unit);
        if(type.equals(MonitorItemOperatorEnum.FAN)) {
            highStr = "";
            lowStr = StringUtil.apendStrings(READING_FORMATTER.format(aItem.getLowLimit()), unit);
        } else if(aItem.isThermalText() || type.equals(MonitorItemOperatorEnum.SWITCH)) {
            highStr = "";
            lowStr = "";
        } else if(type.equals(MonitorItemOperatorEnum.TEMP)) {
            highStr = StringUtil.apendStrings(READING_FORMATTER.format(aItem.getHighLimit()), unit);
            lowStr = "";
        } else {
            highStr = StringUtil.apendStrings(READING_FORMATTER.format(aItem.getHighLimit()), unit);
            lowStr = StringUtil.apendStrings(READING_FORMATTER.format(aItem.getLowLimit()), unit);
        }
        return new Pair<>(highStr, lowStr);
    }
}
