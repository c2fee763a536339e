/*
 * Reads every sensor over IPMI, filters the list by the request, hands the checked sensors to a
 * StoredSensorInteractor when one is set, and folds their severities into one JSON plugin state. A
 * failed BMC request returns CRITICAL before any filtering takes place. Otherwise the worst
 * severity goes through SeverityExitCodeConverter to become the exit code.
 */
package com.velvera.ssm.plugin.sensor;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.velvera.ssm.bmc.Constants;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.BmcExceptionConverter;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SensorTypeEnum;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.plugin.Contats;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.JsonResult;
import com.velvera.ssm.plugin.SensorEntryUtil;
import com.velvera.ssm.plugin.SeverityEnum;
import com.velvera.ssm.plugin.SeverityExitCodeConverter;

import java.text.DecimalFormat;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The all-in-one sensor check: every monitored sensor of the BMC against its own thresholds. The
 * worst severity gives the exit code; each sensor off INFO gets a line, every checked sensor an
 * entry.
 */
public class SensorChecker {
    static final String OK_MESSAGE = "All sensors are OK.";
    /**
     * Prints at most three decimals with no trailing zeros: 45.5 prints as "45.5" and 12.34567 as
     * "12.346".
     */
    private static final DecimalFormat READING_FORMAT = new DecimalFormat("########.###");

    private final SsmIPMI ssmIpmi;
    private final StoredSensorInteractor storedSensorInteractor;

    private SensorChecker(SsmIPMI ssmIpmi, StoredSensorInteractor storedSensorInteractor) {
        this.ssmIpmi = ssmIpmi;
        this.storedSensorInteractor = storedSensorInteractor;
    }

    public static SensorChecker createSensorChecker(SsmIPMI ssmIpmi) {
        // A null interactor means check skips the storing step.
        return new SensorChecker(ssmIpmi, null);
    }

    /**
     * The checked sensors are also kept through the interactor.
     */
    public static SensorChecker createSensorChecker(SsmIPMI ssmIpmi, StoredSensorInteractor storedSensorInteractor) {
        return new SensorChecker(ssmIpmi, storedSensorInteractor);
    }

    /**
     * A sensor is checked unless its number is ignored or it is not monitored; with
     * checkDisabledItem, sensors whose scanning is disabled are checked too. When none of the BMC's
     * sensors is monitored yet, the result is a WARNING that sensors are not ready.
     */
    public IPluginState check(SensorCheckRequest request) {
        List<SensorBean> sensors;
        try {
            sensors = ssmIpmi.getSensors();
        } catch (BMCCommandRequestException e) {
            String msg = BmcExceptionConverter.convertBmcExceptionsToMsg(e, ssmIpmi.getBmcInterfaceConfig());
            return JsonResult.createJsonPluginState(msg, null, SensorEntryUtil.getIgnoredExceptionEntry(msg),
                    ExitCodeEnum.CRITICAL);
        }
        // Tested on the unfiltered list, so ignoring every monitored sensor never reaches this
        // branch; instead the checked list is empty and the result is OK.
        if (sensors.stream().noneMatch(SensorBean::isMonitored)) {
            return JsonResult.createJsonPluginState(Constants.SENSORS_DISABLED, null,
                    SensorEntryUtil.getSensorNotReadyEntry(), ExitCodeEnum.WARNING);
        }
        // A sensor must pass both filters: its number is absent from the ignored list, and it is
        // either monitored or, when checkDisabledItem is set, scan-disabled.
        List<SensorBean> checked = sensors.stream()
                .filter(s -> !request.getIgnoredSensorIndexes().contains(Integer.toString(s.getIndex())))
                .filter(s -> s.isMonitored() || (request.isCheckDisabledItem() && s.isScanningDisabled()))
                .collect(Collectors.toList());
        if (storedSensorInteractor != null) {
            // The filtered list is stored before grading, so the store holds exactly the sensors
            // that get entries.
            storedSensorInteractor.store(checked);
        }

        SeverityEnum worst = SeverityEnum.INFO;
        StringBuilder problems = new StringBuilder();
        ArrayNode entries = JacksonUtil.createArrayNode();
        for (SensorBean sensor : checked) {
            // Every checked sensor gets an entry before the severity test, INFO sensors included.
            SensorEntryUtil.addSensorBean(entries, sensor);
            if (sensor.getSeverity() == SeverityEnum.INFO) {
                continue;
            }
            // The ordinal comparison follows SeverityEnum's declaration order: one WARNING sensor
            // and one ERROR sensor leave ERROR as the worst, which converts to CRITICAL.
            if (sensor.getSeverity().ordinal() > worst.ordinal()) {
                worst = sensor.getSeverity();
            }
            // Each line holds the name, " = ", the reading text, ", " and the severity's enum
            // name, such as "Fan1 = 0 RPM, ERROR", with Contats.NEW_LINE before it.
            problems.append(Contats.NEW_LINE).append(sensor.getName()).append(" = ").append(getReadingText(sensor))
                    .append(", ").append(sensor.getSeverity());
        }
        String summary = worst == SeverityEnum.INFO ? OK_MESSAGE : "Sensors need attention;" + problems;
        return JsonResult.createJsonPluginState(summary, null, entries, SeverityExitCodeConverter.convert(worst));
    }

    private static String getReadingText(SensorBean sensor) {
        // Thermal-text and switch sensors report states rather than measurements, so their
        // readings go through SensorMsgConverter instead of the number format.
        if (sensor.getSensorType() == SensorTypeEnum.THERMALTEXT.getValue()) {
            return SensorMsgConverter.getThermalText(sensor);
        }
        if (SensorTypeEnum.isSwitchType(sensor.getSensorType())) {
            return SensorMsgConverter.getSwitchSensorCheckingMessage(sensor);
        }
        return READING_FORMAT.format(sensor.getReading()) + " " + sensor.getUnit();
    }
}
