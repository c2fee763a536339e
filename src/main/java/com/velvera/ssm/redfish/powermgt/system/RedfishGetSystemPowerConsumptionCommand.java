/*
 * Reports whole-system power consumption by combining two Redfish sources: telemetry metric
 * reports supply the hourly average, minimum and maximum, and the chassis supplies the current
 * reading. canExecute first confirms that the chassis exposes power or environment metrics and
 * that metric reports can be listed. execute then matches the reports by id and takes the latest
 * value of each. It reads the current power from the chassis PowerControl entry, or failing that
 * from the environment-metrics PowerWatts reading, and converts all four values into a
 * PowerConsumption. Resource errors are mapped to BMCCommandRequestException, while a missing
 * resource during the capability checks only makes the command unavailable.
 */
package com.velvera.ssm.redfish.powermgt.system;

import com.intel.podm.client.reader.ResourceSupplier;
import com.intel.podm.client.resources.redfish.EnvironmentMetricsResource;
import com.intel.podm.client.resources.redfish.PowerControlItem;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.powermgt.PowerConsumption;
import com.velvera.ssm.bmc.powermgt.system.GetSystemPowerConsumptionCommand;
import com.velvera.ssm.ipmi.util.LoggerUtil;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.chassis.ChassisResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.powermgt.PowerConsumptionReadingConverter;
import com.velvera.ssm.redfish.telemetry.MetricReportResource;
import com.velvera.ssm.redfish.telemetry.TelemetryResourceController;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base Redfish implementation retrieve system power consumption.
 * Based on telemetry metric reports and the chassis power or environment-metrics (PowerWatts) reading.
 */
@Order(10_000)
public class RedfishGetSystemPowerConsumptionCommand extends AbstractRedfishCommand
    implements GetSystemPowerConsumptionCommand {

  private static final Logger LOGGER = LoggerFactory.getLogger(RedfishGetSystemPowerConsumptionCommand.class);
  /**
   * Substrings looked for in each metric report id; a report whose id contains none of them is
   * skipped.
   */
  private static final String AVG_POWER_CONSUMPTION_HOUR = "AvgPowerConsumptionHour";
  private static final String MIN_POWER_CONSUMPTION_HOUR = "MinPowerConsumptionHour";
  private static final String MAX_POWER_CONSUMPTION_HOUR = "MaxPowerConsumptionHour";
  /**
   * The leading {} placeholder takes the BMC log prefix; both capability checks log this same
   * message.
   */
  private static final String POWER_CONSUMPTION_IS_NOT_SUPPORTED = "{}Unable to get Environment Metrics.";

  protected BMCCommandProvider commandProvider = BMCCommandProvider.get();

  /**
   * Check if this command providing power consumption and telemetry metric reports.
   */
  @Override
  public boolean canExecute(ErrorCollector errorCollector) {
    // The base checks run first, so neither Redfish source is queried when they fail.
    if (!super.canExecute(errorCollector)) {
      return false;
    }

    try {
      // The && short-circuits: when power consumption is not supported, the telemetry reports are
      // never requested.
      return isPowerConsumptionSupported(bmcConfig) && isTelemetryReportsSupported(bmcConfig);
    } catch (BMCCommandRequestException e) {
      // A BMC error during the checks is recorded in the collector rather than thrown, and the
      // command then reports that it cannot execute.
      errorCollector.add(getClass(), e);
    }
    return false;
  }

  private static boolean isPowerConsumptionSupported(BmcInterfaceConfig config) throws BMCCommandRequestException {
    ChassisResourceController chassisController = resourceCtrlProvider.provide(
        ChassisResourceController.class, config);
    try {
      // Either source is enough, matching getCurrentPower, which tries PowerControl first and
      // environment metrics second.
      return chassisController.supportPower() || chassisController.supportEnvironmentMetrics();
    } catch (ResourceNotFoundException e) {
      LOGGER.debug(POWER_CONSUMPTION_IS_NOT_SUPPORTED, LoggerUtil.getLogPrefix(config), e);
    } catch (ResourceRequestException e) {
      throw BmcCmdRequestExceptionMapper.map(config, e);
    }

    return false;
  }

  private static boolean isTelemetryReportsSupported(BmcInterfaceConfig config) throws BMCCommandRequestException {
    TelemetryResourceController telemetryController = resourceCtrlProvider.provide(
        TelemetryResourceController.class, config);
    try {
      // Only whether the listing succeeds matters here; the returned reports are discarded.
      telemetryController.getMetricReportsResources();
      return true;
    } catch (ResourceNotFoundException e) {
      LOGGER.debug(POWER_CONSUMPTION_IS_NOT_SUPPORTED, LoggerUtil.getLogPrefix(config), e);
    } catch (ResourceRequestException e) {
      throw BmcCmdRequestExceptionMapper.map(config, e);
    }

    return false;
  }

  /**
   * This method will read power consumption from metrics based on telemetry.
   * telemetry Metric reports will fetch avg_hour, min_hour, max_hour reading.
   * @return the System's power consumption information
   */
  @Override
  public PowerConsumption execute() throws BMCCommandRequestException {
    TelemetryResourceController controller = resourceCtrlProvider.provide(
        TelemetryResourceController.class, bmcConfig);
    try {
      // Any hourly value whose report is absent, or has no metric values, stays null and is passed
      // to the converter as null.
      SystemPowerPerHour systemPowerPerHour = convertFrom(controller.getMetricReportsResources());
      Integer currentPower = getCurrentPower();

      return new PowerConsumption(
          PowerConsumptionReadingConverter.generate(systemPowerPerHour.getAvgPowerConsumption()),
          PowerConsumptionReadingConverter.generate(currentPower),
          PowerConsumptionReadingConverter.generate(systemPowerPerHour.getMaxPowerConsumption()),
          PowerConsumptionReadingConverter.generate(systemPowerPerHour.getMinPowerConsumption())
      );
    } catch (ResourceRequestException e) {
      throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
    }
  }

  /**
   * Each report sets at most one field, tested in the order average, minimum, maximum; if several
   * report ids contain the same substring, the last one in the list wins. Example: ids containing
   * AvgPowerConsumptionHour and MaxPowerConsumptionHour fill the average and maximum and leave the
   * minimum null.
   */
  private static SystemPowerPerHour convertFrom(List<MetricReportResource> metricReports) {
    SystemPowerPerHour systemPowerPerHours = new SystemPowerPerHour();
    for (MetricReportResource reportResource : metricReports) {
      if (reportResource.getId().contains(AVG_POWER_CONSUMPTION_HOUR)) {
        systemPowerPerHours.setAvgPowerConsumption(getLatestMetricValue(reportResource));
      } else if (reportResource.getId().contains(MIN_POWER_CONSUMPTION_HOUR)) {
        systemPowerPerHours.setMinPowerConsumption(getLatestMetricValue(reportResource));
      } else if (reportResource.getId().contains(MAX_POWER_CONSUMPTION_HOUR)) {
        systemPowerPerHours.setMaxPowerConsumption(getLatestMetricValue(reportResource));
      }
    }
    return systemPowerPerHours;
  }

  /**
   * Returns the value with the latest timestamp, or null for an empty list. For example, readings
   * 230 then 245 give 245. A fractional value such as "215.5" is truncated to 215; a value that is
   * not a number makes BigDecimal throw NumberFormatException, which is not caught here.
   */
  private static Integer getLatestMetricValue(MetricReportResource reportResource) {
    List<MetricReportResource.MetricValue> metricValues = reportResource.getMetricValues();
    if (!metricValues.isEmpty()) {
      // Sort the list based on timestamp
      metricValues.sort(Comparator.comparing(MetricReportResource.MetricValue::getTimestamp));
      // Retrieve the value from the last metric value
      String metricValue = metricValues.get(metricValues.size() - 1).getMetricValue();
      return new BigDecimal(metricValue).intValue();
    }

    return null;
  }

  /**
   * Returns null when the chassis has no environment-metrics resource, when PowerWatts is
   * unassigned or null, or when its Reading is unassigned; otherwise it returns the Reading value.
   */
  private Integer getPwConsumptionFromEnvMetrics() throws ResourceRequestException {
    ChassisResourceController controller = resourceCtrlProvider.provide(ChassisResourceController.class, bmcConfig);

    EnvironmentMetricsResource environmentMetricsResource = controller.getEnvironmentMetricsResource();
    if (environmentMetricsResource == null
        || !environmentMetricsResource.getPowerWatts().isAssigned()) {
      return null;
    }

    EnvironmentMetricsResource.PowerWatts powerWatts = environmentMetricsResource.getPowerWatts().get();
    Integer currentPower = null;
    if (powerWatts != null && powerWatts.getReading().isAssigned()) {
      currentPower = powerWatts.getReading().get();
    }

    return currentPower;
  }

  /**
   * PowerConsumedWatts from the chassis PowerControl item takes priority and is truncated by
   * intValue, for example 312.8 to 312. Environment metrics are consulted only when the chassis
   * has no power resource, no PowerControl item, or a null PowerConsumedWatts, and null is
   * returned if both sources are empty.
   */
  private Integer getCurrentPower() throws ResourceRequestException {
    ChassisResourceController controller = resourceCtrlProvider.provide(ChassisResourceController.class, bmcConfig);

    ResourceSupplier powerResourceSupplier = controller.getChassisResource().getPower();
    Integer currentPower = null;

    if (powerResourceSupplier != null) {
      Optional<PowerControlItem> powerControlItem = controller.getPowerControlItem(powerResourceSupplier);
      if (powerControlItem.isPresent() && powerControlItem.get().getPowerConsumedWatts() != null) {
        currentPower = powerControlItem.get().getPowerConsumedWatts().intValue();
      }
    }

    if (currentPower == null) {
      currentPower = getPwConsumptionFromEnvMetrics();
    }

    return currentPower;
  }

  /**
   * Holder for the three hourly readings filled by convertFrom; a field stays null when no
   * matching report has values.
   */
  private static class SystemPowerPerHour {

    private Integer avgPowerConsumption;
    private Integer minPowerConsumption;
    private Integer maxPowerConsumption;

    public Integer getAvgPowerConsumption() {
      return avgPowerConsumption;
    }

    public void setAvgPowerConsumption(Integer avgPowerConsumption) {
      this.avgPowerConsumption = avgPowerConsumption;
    }

    public Integer getMinPowerConsumption() {
      return minPowerConsumption;
    }

    public void setMinPowerConsumption(Integer minPowerConsumption) {
      this.minPowerConsumption = minPowerConsumption;
    }

    public Integer getMaxPowerConsumption() {
      return maxPowerConsumption;
    }

    public void setMaxPowerConsumption(Integer maxPowerConsumption) {
      this.maxPowerConsumption = maxPowerConsumption;
    }
  }
  
}
