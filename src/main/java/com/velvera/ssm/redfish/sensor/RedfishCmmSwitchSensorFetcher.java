/*
 * Builds switch-status sensor beans for a CMM. getCmmSwitchSensors reads the switches through the
 * CMM controller proxy and keeps those whose state is ENABLED. It turns each into a SWHSTATUS bean
 * whose name and index come from the switch location and whose reading and severity come from its
 * health. The first UnhandledException from an unparsable location or health stops the loop and is
 * logged, and the beans added before it are still returned.
 */
package com.velvera.ssm.redfish.sensor;

import com.intel.podm.common.types.Health;
import com.intel.podm.common.types.State;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.sensor.SensorUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SensorTypeEnum;
import com.velvera.ssm.plugin.SeverityEnum;
import com.velvera.ssm.plugin.SeverityExitCodeConverter;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.chassis.cmmswitch.CmmSwitchStatus;
import com.velvera.ssm.redfish.cmm.CmmResourceController;
import com.velvera.ssm.redfish.cmm.CmmResourceControllerProxy;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishCmmSwitchSensorFetcher {

    private static Logger logger = LoggerFactory.getLogger(RedfishCmmSwitchSensorFetcher.class);
    private static final String NO_MATCH_CMM_SWITCH_LOCATION_MSG =
            "Failed to read the location of the CMM Switch. The location “%s” is invalid.";
    private static final String NO_MATCH_HEALTH_MSG =
            "Failed to read the health status of the CMM Switch. The health status “%s” is invalid.";

    /**
     * Set once in the constructor, and used with bmcConfig to obtain the CMM controller.
     */
    private RedfishResourceControllerProvider provider;
    private BmcInterfaceConfig bmcConfig;

    public RedfishCmmSwitchSensorFetcher(RedfishResourceControllerProvider provider,
            BmcInterfaceConfig bmcConfig) {
        this.provider = provider;
        this.bmcConfig = bmcConfig;
    }

    public List<SensorBean> getCmmSwitchSensors() throws ResourceRequestException {

        List<SensorBean> sensors = new ArrayList<>();
        // A ResourceRequestException from reading the switches is thrown to the caller. Only
        // failures while building beans are caught below.
        final CmmResourceController controller = provider.provide(CmmResourceControllerProxy.class, bmcConfig);
        List<CmmSwitchStatus> switchesList = controller.getSwitches();
        List<CmmSwitchStatus> avaliableSwitchs = switchesList.stream()
                .filter(RedfishCmmSwitchSensorFetcher::isAvailableSwitch).toList();

        try {
            // forEach stops at the first UnhandledException, leaving a partial list. An
            // IllegalArgumentException from an unknown location code is not caught here and
            // propagates.
            avaliableSwitchs.forEach(cmmSwitch -> setupSwitchSensor(sensors, cmmSwitch));
        } catch (UnhandledException e) {
            logger.warn(e.getMessage(), e);
        }

        return sensors;
    }

    /**
     * A switch with no state is excluded. Otherwise its state string must equal State.ENABLED's
     * text exactly.
     */
    private static boolean isAvailableSwitch(CmmSwitchStatus item) {
        Optional<String> optState = item.getState();
        if (optState.isPresent()) {
            return optState.get().equals(State.ENABLED.toString());
        }
        return false;
    }

    private static void setupSwitchSensor(List<SensorBean> sensors, CmmSwitchStatus cmmSwitch) {
        SensorBean bean = new SensorBean();
        bean.setMonitored(true);
        bean.setName(extractSwitchSensorName(cmmSwitch));
        bean.setSensorType(SensorTypeEnum.SWHSTATUS.getValue());
        bean.setUnit("");
        // The name and the index each parse the location separately. A bad location throws before
        // the bean is added to the list.
        bean.setIndex(extractIndex(cmmSwitch));

        // With no health, the bean is still added but has no reading, severity or state.
        Optional<String> optHealth = cmmSwitch.getHealth();
        if (optHealth.isPresent()) {
            int reading = getSwitchReading(optHealth.get());
            bean.setReading(reading);

            // Severity is derived from the reading set just above, and the state is the exit code
            // converted from that severity.
            SeverityEnum severity = SensorUtil.getSensorSeverity(bean);
            bean.setSeverity(severity);
            bean.setState(SeverityExitCodeConverter.convert(severity).getValue());
        }

        sensors.add(bean);
    }

    private static String extractSwitchSensorName(CmmSwitchStatus cmmSwitch) {
        String location = extractCmmLocation(cmmSwitch);
        return String.format("Swh%sStatus", location);
    }

    private static int extractIndex(CmmSwitchStatus cmmSwitch) {
        String location = extractCmmLocation(cmmSwitch);
        return CmmSwitchEnum.getByLocation(location).getIndex();
    }

    /**
     * find() lets "Switch " appear anywhere in the location, and the group takes the rest of the
     * line. For example, "Rear Switch A1" gives "A1", which maps to index 121.
     */
    private static String extractCmmLocation(CmmSwitchStatus cmmSwitch) {
        final String regex = "Switch (.*)";
        final Pattern pattern = Pattern.compile("Switch (.*)");
        Matcher matcher = pattern.matcher(cmmSwitch.getLocation());
        if (!matcher.find()) {
            throw new UnhandledException(String.format(NO_MATCH_CMM_SWITCH_LOCATION_MSG, cmmSwitch.getLocation()));
        }

        return matcher.group(1);
    }

    /**
     * OK maps to 1, WARNING to 2 and CRITICAL to 4. Any other value, including one in a different
     * letter case, throws UnhandledException.
     */
    private static int getSwitchReading(String readingHealth) {
        if (Health.OK.getValue().equals(readingHealth)) {
            return 1;
        } else if (Health.WARNING.getValue().equals(readingHealth)) {
            return 2;
        } else if (Health.CRITICAL.getValue().equals(readingHealth)) {
            return 4;
        }
        throw new UnhandledException(String.format(NO_MATCH_HEALTH_MSG, readingHealth));
    }

    /**
     * Maps each switch location code to a fixed sensor index from 120 to 123.
     */
    enum CmmSwitchEnum {
        A1(120),
        A2(121),
        B1(122),
        B2(123);

        private int index;

        CmmSwitchEnum(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        /**
         * The name must equal a constant exactly, case included. Any other code throws
         * IllegalArgumentException.
         */
        static CmmSwitchEnum getByLocation(String name) {
            for (CmmSwitchEnum switchEnum : CmmSwitchEnum.values()) {
                if (switchEnum.name().equals(name)) {
                    return switchEnum;
                }
            }
            throw new IllegalArgumentException(String.format(NO_MATCH_CMM_SWITCH_LOCATION_MSG, name));
        }
    }
}
