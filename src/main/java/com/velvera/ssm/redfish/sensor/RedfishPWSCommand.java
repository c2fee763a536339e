/*
 * Reads power supply entries from the Redfish chassis and turns them into PowerSupply objects,
 * model/revision records and per-supply sensors. detectPowerSupply splits the entries by OData id.
 * Regular present supplies become a model revision plus voltage, power and status sensors, while
 * fan-status entries become a single status sensor and are appended after the regular ones. Every
 * path numbers supplies through getPSItemIndex: on a CMM host it uses the member id, and otherwise
 * the Redfish location ordinal or a number parsed from the name. The public methods each fetch the
 * list afresh and map resource failures through BmcCmdRequestExceptionMapper.
 */
package com.velvera.ssm.redfish.sensor;

import com.intel.podm.client.resources.redfish.Location;
import com.intel.podm.client.resources.redfish.PartLocation;
import com.intel.podm.common.types.Health;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.State;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.sensor.PSModelRevision;
import com.velvera.ssm.bmc.sensor.PSSensorUtil;
import com.velvera.ssm.bmc.sensor.PWSCommand;
import com.velvera.ssm.bmc.sensor.PowerSupply;
import com.velvera.ssm.common.health.PSIndexUtil;
import com.velvera.ssm.ipmi.PowerSensorEnum;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SsmIPMIProvider;
import com.velvera.ssm.ipmi.util.LoggerUtil;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.chassis.ChassisResourceController;
import com.velvera.ssm.redfish.chassis.powersupply.PowerSupplyObject;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.utils.RedfishCommandUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(1)
public class RedfishPWSCommand extends AbstractRedfishCommand implements PWSCommand {
    private static final Logger LOGGER = LoggerFactory.getLogger(RedfishPWSCommand.class);

    private PowerSupply cookPowerSupply(PowerSupplyObject psItem) {
        PSModelRevision psModelRevision = creatModelRevision(psItem);
        List<SensorBean> sensors = cookSensors(psItem);

        PowerSupply power = new PowerSupply();
        power.setModelRevision(psModelRevision);
        // The supply index is copied from the model revision only when that Optional holds a
        // value.
        psModelRevision.getIndex().ifPresent(power::setIndex);
        power.setSensors(sensors);
        return power;
    }

    private PowerSupply cookFanStatus(PowerSupplyObject psItem) {
        List<SensorBean> sensors = cookFanStatusSensors(psItem);

        PowerSupply power = new PowerSupply();
        power.setIndex(getPSItemIndex(psItem));
        power.setSensors(sensors);
        return power;
    }

    private List<SensorBean> cookSensors(PowerSupplyObject item) {
        List<SensorBean> sensors = new ArrayList<>();

        String location = PSSensorUtil.getLocationFromPwsName(item.getName());
        // On a non-CMM host, supplies whose name-derived location is a blade or CMM slot get no
        // sensors: an empty list, not null.
        if (isBladeHost(location)) {
            return sensors;
        }

        int psIndex = getPSItemIndex(item);

        String volSensorName = PSSensorUtil.cookSensorName(psIndex, PowerSensorEnum.ACInputVoltage.getName());
        // A missing reading becomes 0.0, so the sensor is still created, with a zero value.
        double voltage = (item.getLineInputVoltage() == null) ? 0.0 : item.getLineInputVoltage().doubleValue();
        SensorBean voltSensor = PSSensorUtil.createVolSensor(volSensorName, voltage);
        voltSensor.setIndex(PowerSensorEnum.ACInputVoltage.genPSIndex(psIndex));
        sensors.add(voltSensor);

        String wattSensorName = PSSensorUtil.cookSensorName(psIndex, PowerSensorEnum.ACInputPower.getName());
        double watt = (item.getLastPowerOutputWatts() == null) ? 0.0 : item.getLastPowerOutputWatts().doubleValue();
        SensorBean wattSensor = PSSensorUtil.createWattSensor(wattSensorName, watt);
        wattSensor.setIndex(PowerSensorEnum.ACInputPower.genPSIndex(psIndex));
        sensors.add(wattSensor);

        // Unlike the voltage and power names, the status name goes through generateSensorName,
        // which switches to CMM naming on a CMM host.
        String statusSensorName = generateSensorName(psIndex, PowerSensorEnum.Status.getName());
        // Only Health.OK gives 0; any other health, including null, gives 2.
        int state = (item.getStatus().getHealth() == Health.OK) ? 0 : 2;
        SensorBean statusSensor = PSSensorUtil.createStatusSensor(statusSensorName, state);
        statusSensor.setIndex(PowerSensorEnum.Status.genPSIndex(psIndex));
        sensors.add(statusSensor);

        return sensors;
    }

    private String generateSensorName(int psIndex, String status) {
        if (isCMMHost()) {
            // CMM names use a zero-based number, so psIndex 3 is named with "2". On a CMM host
            // psIndex is memberId + 1, which turns it back into the member id.
            return PSSensorUtil.cookCmmSensorName(String.valueOf(psIndex - 1), status);
        }

        return PSSensorUtil.cookSensorName(psIndex, status);
    }

    private List<SensorBean> cookFanStatusSensors(PowerSupplyObject item) {
        List<SensorBean> sensors = new ArrayList<>();

        int psIndex = getPSItemIndex(item);
        int state = (item.getStatus().getHealth() == Health.OK) ? 0 : 2;
        // Fan-status sensors keep the raw item name instead of a cooked sensor name.
        SensorBean statusSensor = PSSensorUtil.createStatusSensor(item.getName(), state);
        statusSensor.setIndex(PowerSensorEnum.Status.genPSIndex(psIndex));
        sensors.add(statusSensor);

        return sensors;
    }

    private boolean isAvailableItem(PowerSupplyObject psItem) {
        // Only State.ABSENT counts as unavailable; a null state or any other state passes.
        return psItem.getStatus().getState() != State.ABSENT;
    }

    @Override
    public List<PowerSupply> detectPowerSupply() throws BMCCommandRequestException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("{} Detect power supplies with redfish", LoggerUtil.getLogPrefix(bmcConfig));
        }

        List<PowerSupplyObject> items = fetchPowerSupplies();
        List<PowerSupply> result = new ArrayList<>();

        // Regular supplies are those that are neither fan-status entries nor absent. The identity
        // map only logs each one at debug level before conversion.
        final List<PowerSupply> powerSupplyList =  items.stream()
                .filter(item -> !RedfishCommandUtil.isFanStatus(item.getoDataId()))
                .filter(this::isAvailableItem)
                .map(ps -> {this.dumpPSProperties(ps); return ps;})
                .map(this::cookPowerSupply)
                .toList();
        // Fan-status entries skip the availability filter, so absent ones are still reported.
        final List<PowerSupply> fanStatusList =  items.stream()
                .filter(item -> RedfishCommandUtil.isFanStatus(item.getoDataId()))
                .map(ps -> {this.dumpPSProperties(ps); return ps;})
                .map(this::cookFanStatus)
                .toList();

        result.addAll(powerSupplyList);
        result.addAll(fanStatusList);

        return result;
    }

    private void dumpPSProperties(PowerSupplyObject psItem) {
        if (!LOGGER.isDebugEnabled()) {
            return;
        }

        StringBuilder strBuilder = new StringBuilder();
        // The MemberId shown is the supply index minus one. On a CMM host that is the member id
        // itself; otherwise it comes from the location-derived or name-derived index.
        strBuilder.append("MemberId: ").append(getPSItemIndex(psItem) - 1)
                .append('\n');
        strBuilder.append("Name: ").append(psItem.getName()).append('\n');
        strBuilder.append("Model: ").append(psItem.getModel()).append('\n');
        strBuilder.append("FirmwareVersion: ").append(psItem.getFirmwareVersion()).append('\n');
        strBuilder.append("LineInputVoltage: ").append(psItem.getLineInputVoltage()).append('\n');
        strBuilder.append("LastPowerOutputWatts: ").append(psItem.getLastPowerOutputWatts()).append('\n');
        strBuilder.append("Status: ").append(psItem.getStatus()).append('\n');

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("{}ps info: {}", LoggerUtil.getLogPrefix(bmcConfig), strBuilder);
        }
    }

    /**
     * PSIndexUtil converts the slave address into a supply index, which is compared with each
     * item's getPSItemIndex. Any present match is used, fan-status entries included, and an empty
     * list is returned when nothing matches.
     */
    public List<SensorBean> getSensors(byte aSlave) throws BMCCommandRequestException {
        List<PowerSupplyObject> items = fetchPowerSupplies();
        Optional<PowerSupplyObject> psItemOpt = items.stream()
                .filter(psItem -> getPSItemIndex(psItem).intValue() == PSIndexUtil.getPSIndex(aSlave))
                .filter(this::isAvailableItem)
                .findAny();

        if (!psItemOpt.isPresent()) {
            return Collections.emptyList();
        }
        return cookSensors(psItemOpt.get());
    }

    /**
     * On a CMM host the index is the member id plus one, so "0" gives 1; a non-numeric id makes
     * Integer.valueOf throw NumberFormatException. Otherwise the location ordinal is used, falling
     * back to the name.
     */
    private Integer getPSItemIndex(PowerSupplyObject powerSupply) {
        if (isCMMHost()) {
            return Integer.valueOf(powerSupply.getMemberId()) + 1;
        }

        return getIndexFromLocation(powerSupply)
                .orElseGet(() -> getIndexByPwsName(powerSupply));
    }

    private Optional<Integer> getIndexFromLocation(PowerSupplyObject powerSupply) {
        // The result is empty unless both the PartLocation and the LocationOrdinalValue references
        // are assigned.
        return powerSupply.getLocation()
                .map(Location::getPartLocation)
                .filter(Ref::isAssigned)
                .map(Ref::get)
                .map(PartLocation::getLocationOrdinalValue)
                .filter(Ref::isAssigned)
                .map(Ref::get);
    }

    private static Integer getIndexByPwsName(PowerSupplyObject powerSupply) throws IllegalArgumentException {
        String location = PSSensorUtil.getLocationIndexFromPwsName(powerSupply.getName());
        // A name without a location index throws IllegalArgumentException. It is not caught in
        // this class, so it escapes the public methods unmapped.
        if (location.isEmpty()) {
            throw new IllegalArgumentException("Can't find the location of " + powerSupply.getName());
        }

        return Integer.valueOf(location);
    }

    private List<PowerSupplyObject> fetchPowerSupplies() throws BMCCommandRequestException {
        try {
            ChassisResourceController controller = resourceCtrlProvider.provide(ChassisResourceController.class, bmcConfig);
            return controller.getPowerSupplies();
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    public List<PSModelRevision> detectPSModelRevision() throws BMCCommandRequestException {
        List<PowerSupplyObject> items = fetchPowerSupplies();
        return items.stream()
                .filter(this::isAvailableItem)
                .map(this::creatModelRevision)
                .toList();
    }

    /**
     * The model comes from Model and the revision from FirmwareVersion.
     */
    private PSModelRevision creatModelRevision(PowerSupplyObject item) {
        PSModelRevision psModelRevision = new PSModelRevision();
        psModelRevision.setModel(item.getModel());
        psModelRevision.setRevision(item.getFirmwareVersion());

        int index = getPSItemIndex(item);
        psModelRevision.setIndex(index);

        return psModelRevision;
    }

    private boolean isBladeHost(String location) {
        // A blade or CMM slot location counts only when the current host is not itself a CMM.
        return PSSensorUtil.isBladeOrCmmPsuLocation(location) && !isCMMHost();
    }

    private boolean isCMMHost() {
        // The IPMI provider is queried on every call, and getPSItemIndex calls this several times
        // per item.
        return SsmIPMIProvider.get().provide(bmcConfig).isCMM();
    }
}
