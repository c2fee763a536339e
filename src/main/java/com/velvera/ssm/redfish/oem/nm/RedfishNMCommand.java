/*
 * Implements the Node Manager command set on top of Redfish resources. Most public methods get a
 * resource controller for bmcConfig from resourceCtrlProvider, read or write Redfish resources,
 * and turn a ResourceRequestException into a BMCCommandRequestException through
 * BmcCmdRequestExceptionMapper. Capabilities and Psys support come from the AC total platform
 * power domain. Statistics combine hourly telemetry metric reports with a current power reading,
 * taken from EnvironmentMetrics or, failing that, from the chassis sensor list. Policies are found
 * by matching the last path segment of each policy member URI against the numeric policy id, and
 * SystemPowerPerHour carries the hourly figures with -1 meaning no report was found.
 */
package com.velvera.ssm.redfish.oem.nm;

import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.client.resources.redfish.EnvironmentMetricsResource;
import com.intel.podm.client.resources.redfish.SensorResource;
import com.intel.podm.common.types.ReadingType;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.State;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.exception.SensorDisabledException;
import com.velvera.ssm.bmc.nm.NMCommand;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SensorTypeEnum;
import com.velvera.ssm.ipmi.nm.NMCapabilitiesBean;
import com.velvera.ssm.ipmi.nm.NMStatisticsBean;
import com.velvera.ssm.ipmi.nm.NodeManagerPolicy;
import com.velvera.ssm.ipmi.nm.ResultStatusEnum;
import com.velvera.ssm.ipmi.nm.SelftestResultBean;
import com.velvera.ssm.ipmi.util.LoggerUtil;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.chassis.ChassisResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.nm.PowerManagementSupportChecker;
import com.velvera.ssm.redfish.oem.nm.domain.DomainEnum;
import com.velvera.ssm.redfish.oem.nm.domain.DomainResource;
import com.velvera.ssm.redfish.oem.nm.domain.NMCapabilitiesObject;
import com.velvera.ssm.redfish.oem.nm.policy.PolicyResource;
import com.velvera.ssm.redfish.oem.nm.policy.PolicyStatus;
import com.velvera.ssm.redfish.telemetry.MetricReportResource;
import com.velvera.ssm.redfish.telemetry.TelemetryResourceController;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.format.DateTimeParseException;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Command is usable only when the base checks pass and the platform reports Psys support, as
 * checked in canExecute.
 */
@Order(1)
public class RedfishNMCommand extends AbstractRedfishCommand implements NMCommand {

    /**
     * Placeholder for the self-test major and minor codes, since no self-test data is fetched.
     */
    private static final String NOT_AVAILABLE = "N/A";
    private static final Logger LOGGER = LoggerFactory.getLogger(RedfishNMCommand.class);
    private static final String UNKNOWN_VERSION = "unknown";
    /**
     * These three names are matched as substrings of metric report ids in convert, not as exact
     * ids.
     */
    private static final String AVG_POWER_CONSUMPTION_HOUR = "AvgPowerConsumptionHour";
    private static final String MIN_POWER_CONSUMPTION_HOUR = "MinPowerConsumptionHour";
    private static final String MAX_POWER_CONSUMPTION_HOUR = "MaxPowerConsumptionHour";
    /**
     * Message for every SensorDisabledException raised when neither power source yields a reading.
     */
    private static final String SYSTEM_IS_UNAVAILABLE = "Failed to get power consumption data because the system is unavailable.";
    private static final String UNSUPPORTED_PLATFORM_SELF_TEST = "Self-Test is not supported on this platform.";

    /**
     * The base check runs first, so the Psys request is only sent when it passes. A request
     * failure during the Psys check is added to errorCollector and reported as false instead of
     * being thrown.
     */
    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        boolean canExecute = super.canExecute(errorCollector);
        if (!canExecute) {
            return canExecute;
        }

        PowerManagementSupportChecker checker = new PowerManagementSupportChecker(resourceCtrlProvider);
        try {
            return checker.isPsysSupported(bmcConfig);
        } catch (BMCCommandRequestException e) {
            errorCollector.add(this.getClass(), e);
            return false;
        }
    }

    /**
     * Reads the NM version from the NM resource and falls back to "unknown" when the resource
     * leaves it absent.
     */
    public String getVersion() throws BMCCommandRequestException {
        NMResourceController controller = resourceCtrlProvider.provide(NMResourceController.class, bmcConfig);

        try {
            return controller.getNMResource().getNmVersion().orElse(UNKNOWN_VERSION);
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * Returns an empty string without sending any request.
     */
    public String getFirmwareVersion() throws BMCCommandRequestException {
        return "";
    }

    /**
     * When the AC total platform power domain is absent, the bean is returned with none of its
     * fields set by this method.
     */
    public NMCapabilitiesBean getNMCapabilities() throws BMCCommandRequestException {
        NMResourceController controller = resourceCtrlProvider.provide(NMResourceController.class, bmcConfig);
        NMCapabilitiesBean nmCapabilitiesBean = new NMCapabilitiesBean();
        try {
            controller.getDomainResource(DomainEnum.AC_TOTAL_PLATFORM_POWER)
                    .ifPresent(domainResource -> toCapabilitiesBean(nmCapabilitiesBean, domainResource));
            return nmCapabilitiesBean;
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * Does nothing unless the domain's capabilities are assigned. Each unassigned limit or
     * correction time becomes -1. Reporting periods are ISO-8601 durations turned into seconds, so
     * "PT1H" becomes 3600. The domain limiting scope is always set to 0.
     */
    private static void toCapabilitiesBean(NMCapabilitiesBean nmCapabilitiesBean, DomainResource domainResource) {
        Ref<NMCapabilitiesObject> nmCapabilitiesObjectRef = domainResource.getCapabilities();
        if (nmCapabilitiesObjectRef.isAssigned()) {
            NMCapabilitiesObject nmCapabilitiesObject = nmCapabilitiesObjectRef.get();

            nmCapabilitiesBean.setMaxPowerLimit(nmCapabilitiesObject.getMaxValueAfterReset().isAssigned() ?
                    nmCapabilitiesObject.getMaxValueAfterReset().get() : -1);
            nmCapabilitiesBean.setMinPowerLimit(nmCapabilitiesObject.getMinValueAfterReset().isAssigned() ?
                    nmCapabilitiesObject.getMinValueAfterReset().get() : -1);

            nmCapabilitiesBean.setMaxCorrectionTime(nmCapabilitiesObject.getMaxCorrectionTime().isAssigned() ?
                    nmCapabilitiesObject.getMaxCorrectionTime().get() : -1);

            nmCapabilitiesBean.setMinCorrectionTime(nmCapabilitiesObject.getMinCorrectionTime().isAssigned() ?
                    nmCapabilitiesObject.getMinCorrectionTime().get() : -1);

            nmCapabilitiesBean.setMaxStatReportingPeriod(getSecondsFromDuration(nmCapabilitiesObject.getMaxStatisticsReportingPeriod()));
            nmCapabilitiesBean.setMinStatReportingPeriod(getSecondsFromDuration(nmCapabilitiesObject.getMinStatisticsReportingPeriod()));
            nmCapabilitiesBean.setDomainLimitingScope((byte) 0x00);
        }
    }

    /**
     * Minimum, maximum and average come from the hourly metric reports, and each one stays -1 when
     * no matching report is found. The current value is the sensor reading cast to int. If both
     * power sources fail, the exception from the sensor-list path reaches the caller.
     */
    public NMStatisticsBean getNMStatistics() throws BMCCommandRequestException {
        TelemetryResourceController controller = resourceCtrlProvider.provide(TelemetryResourceController.class, bmcConfig);

        NMStatisticsBean nmStatisticsBean = new NMStatisticsBean();
        try {
            SystemPowerPerHour systemPowerPerHour = convert(controller.getMetricReportsResources());
            nmStatisticsBean.setMaximum(systemPowerPerHour.getMaxPowerConsumption());
            nmStatisticsBean.setMinimum(systemPowerPerHour.getMinPowerConsumption());
            nmStatisticsBean.setAverage(systemPowerPerHour.getAvgPowerConsumption());
            nmStatisticsBean.setCurrent((int)getPwConsumptionSensor().getReading());
            return nmStatisticsBean;
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }

    }

    /**
     * EnvironmentMetrics is tried first. Only a SensorDisabledException switches to the chassis
     * sensor list, and any other exception propagates without trying the fallback.
     */
    private SensorBean getPwConsumptionSensor() throws BMCCommandRequestException {
    	try {
    		return getPwConsumptionFromEnvMetrics();
    	} catch (SensorDisabledException ex) {
    		LOGGER.warn("Failed to get power consumption data from EnvironmentMetrics", ex);
    		return getPwConsumptionFromSdr();
    	}
    }
	
    /**
     * Takes the first chassis sensor whose reading type is POWER and whose name equals the
     * PWCONSUMPTION name. A missing sensor or an unassigned reading raises SensorDisabledException
     * with the unavailable-system message.
     */
    private SensorBean getPwConsumptionFromSdr() throws BMCCommandRequestException {
        ChassisResourceController chassisController = resourceCtrlProvider.provide(ChassisResourceController.class, bmcConfig);

        try {
            List<SensorResource> allSensorsResource = chassisController.getSensors();
            Optional<SensorResource> optPwConsumptionResource = allSensorsResource.stream().
                    filter(this::isPwConsumptionSensor).findFirst();

            if (optPwConsumptionResource.isEmpty() || optPwConsumptionResource.get().getReading().isAssigned() == false) {
                throw new SensorDisabledException(SYSTEM_IS_UNAVAILABLE);
            }

            return toPwConsumptionSensor(optPwConsumptionResource.get());
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * A null resource, unassigned PowerWatts or unassigned reading all raise
     * SensorDisabledException, so getPwConsumptionSensor falls back to the sensor list. A
     * ResourceNotFoundException is turned into the same exception for the same reason. Other
     * request failures are mapped and are not retried.
     */
    private SensorBean getPwConsumptionFromEnvMetrics() throws BMCCommandRequestException {
        ChassisResourceController controller = resourceCtrlProvider.provide(ChassisResourceController.class, bmcConfig);

        try {
            EnvironmentMetricsResource environmentMetricsResource = controller.getEnvironmentMetricsResource();
            if (environmentMetricsResource == null ||
                    environmentMetricsResource.getPowerWatts().isAssigned() == false ||
                    environmentMetricsResource.getPowerWatts().get().getReading().isAssigned() == false) {
                throw new SensorDisabledException(SYSTEM_IS_UNAVAILABLE);
            }
            return toPwConsumptionSensor(environmentMetricsResource);

        } catch (ResourceNotFoundException e) {
            throw new SensorDisabledException(SYSTEM_IS_UNAVAILABLE, e);
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }
    /**
     * Callers must already have checked that the reading is assigned. intValue drops any fraction,
     * so 215.7 watts becomes 215.
     */
    private static SensorBean toPwConsumptionSensor(SensorResource resource) {
        SensorBean sensor = new SensorBean();
        sensor.setName(resource.getName());
        sensor.setReading(resource.getReading().get().intValue());
        return sensor;
    }

    /**
     * Relies on getPwConsumptionFromEnvMetrics having checked that PowerWatts and its reading are
     * assigned. The reading is truncated to an int.
     */
    private static SensorBean toPwConsumptionSensor(EnvironmentMetricsResource resource) {
        SensorBean sensor = new SensorBean();
        sensor.setName(resource.getName());
        sensor.setReading(resource.getPowerWatts().get().getReading().get().intValue());
        return sensor;
    }

    /**
     * hasReadingType is evaluated first, so getReadingType().get() is never called on an
     * unassigned reference.
     */
    private boolean isPwConsumptionSensor(SensorResource sensor) {
        return hasReadingType(sensor) &&
                sensor.getReadingType().get() == ReadingType.POWER &&
                SensorTypeEnum.PWCONSUMPTION.getName().equals(sensor.getName());
    }
    private boolean hasReadingType(SensorResource sensor) {
        return sensor.getReadingType().isAssigned();
    }

    /**
     * Each report is routed by the first name its id contains, with the average checked before the
     * minimum and the minimum before the maximum. If several reports match the same name, the last
     * one in the list wins. Figures with no matching report keep the -1 default.
     */
    private static SystemPowerPerHour convert(List<MetricReportResource> metricReports) {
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
     * Returns the value with the newest timestamp, or -1 when the report holds no values. For
     * example, entries at 10:00 = "210" and 11:00 = "230" return 230. The sort reorders the
     * report's own list in place. A fractional value such as "215.5" is truncated to 215, and a
     * value that is not a number makes BigDecimal throw NumberFormatException.
     */
    private static int getLatestMetricValue(MetricReportResource reportResource) {
        List<MetricReportResource.MetricValue> metricValues = reportResource.getMetricValues();
        if (!metricValues.isEmpty()) {
            metricValues.sort(Comparator.comparing(MetricReportResource.MetricValue::getTimestamp));
            return new BigDecimal(metricValues.get(metricValues.size() - 1).getMetricValue()).intValue();
        }
        return -1;
    }

    /**
     * Returns a fixed NOT_SUPPORT result with N/A codes and does not contact the BMC.
     */
    public SelftestResultBean getSelfTestResult() throws BMCCommandRequestException {
        SelftestResultBean selftestResult = new SelftestResultBean();
        selftestResult.setResultStatus(ResultStatusEnum.NOT_SUPPORT);
        selftestResult.setMajorCode(NOT_AVAILABLE);
        selftestResult.setMinorCode(NOT_AVAILABLE);
        selftestResult.setResultMessage(UNSUPPORTED_PLATFORM_SELF_TEST);
        return selftestResult;
    }

    /**
     * Finds the policy, follows its domain link, takes the text after the last slash of the domain
     * URI and parses it with DomainEnum. The result is that enum's id. Returns -1 when the policy
     * is not listed, has no domain link, the URI has no slash, or the segment is not a known
     * domain.
     */
    public int getDomainNumber(int aPolicyId) throws BMCCommandRequestException {
        NMResourceController controller = resourceCtrlProvider.provide(NMResourceController.class, bmcConfig);
        try {
            Optional<ODataId> policyUri = getPolicyUri(controller, aPolicyId);
            if (!policyUri.isPresent()) {
                return -1;
            }

            PolicyResource policyResource = controller.getPolicyResource(policyUri.get().toUri());
            Ref<ODataId> domainOdataId = policyResource.getDomain();

            if (!domainOdataId.isAssigned()) {
                return -1;
            }

            String uri = domainOdataId.get().toUri().toString();
            int lastSlash = uri.lastIndexOf("/");
            if (lastSlash == -1) {
                return -1;
            }
            String domain = uri.substring(lastSlash+1);

            Optional<DomainEnum> domainEnum = DomainEnum.parse(domain);

            if (!domainEnum.isPresent()) {
                return -1;
            }

            return domainEnum.get().getId();

        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * Policies are looked up by policyID alone, so domainID is not used. Returns null when no
     * policy member URI ends with that id.
     */
    @Override
    public NodeManagerPolicy getNMPolicy(int domainID, int policyID) throws BMCCommandRequestException {
        NMResourceController controller = resourceCtrlProvider.provide(NMResourceController.class, bmcConfig);
        try {
            Optional<ODataId> optPolicyUri = getPolicyUri(controller, policyID);
            if (!optPolicyUri.isPresent()) {
                return null;
            }
            PolicyResource policeResource = controller.getPolicyResource(optPolicyUri.get().toUri());
            return toNodeManagerPolicy(policeResource);
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * Fails with PolicyDomainNotSupportException when the domain id maps to an empty name. The
     * reporting period goes out as an ISO-8601 duration, so 60 becomes "PT1M" and 3600 becomes
     * "PT1H", while the correction time stays in milliseconds.
     */
    @Override
    public void addPolicy(int aDomainId, int aPolicyId, int aLimiit, int aCorrectionTimeMs, int aReportingPeriodSec) throws BMCCommandRequestException {
        NMResourceController controller = resourceCtrlProvider.provide(NMResourceController.class, bmcConfig);
        try {
            String domain = DomainEnum.getDomain(aDomainId);
            if (StringUtil.isEmpty(domain)) {
                throw new PolicyDomainNotSupportException(bmcConfig);
            }
            String reportPeriodIso8601 = Duration.ofSeconds(aReportingPeriodSec).toString();
            controller.addPolicy(domain, aPolicyId, aLimiit, aCorrectionTimeMs, reportPeriodIso8601);

        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * Same domain check and period conversion as addPolicy, with the enabled flag passed through
     * to the controller.
     */
    @Override
    public void updatePolicy(int aDomainId, int aPolicyId, int aLimiit,
            int aCorrectionTimeMs, int aReportingPeriodSec, boolean aIsEnabled)
            throws BMCCommandRequestException {
        NMResourceController controller = resourceCtrlProvider.provide(NMResourceController.class, bmcConfig);
        try {
            String domain = DomainEnum.getDomain(aDomainId);
            if (StringUtil.isEmpty(domain)) {
                throw new PolicyDomainNotSupportException(bmcConfig);
            }
            String reportPeriodIso8601 = Duration.ofSeconds(aReportingPeriodSec).toString();
            controller.updatePolicy(domain, aPolicyId, aLimiit, aCorrectionTimeMs, reportPeriodIso8601, aIsEnabled);

        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * Deletes by policy id only, so aDomainId has no effect.
     */
    @Override
    public void deletePolicy(int aDomainId, int aPolicyId) throws BMCCommandRequestException {

        NMResourceController controller = resourceCtrlProvider.provide(NMResourceController.class, bmcConfig);
        try {
            controller.deletePolicy(aPolicyId);
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * Every request failure is mapped and rethrown, as in the other policy operations.
     */
    @Override
    public void clearPolicies() throws BMCCommandRequestException {

        NMResourceController controller = resourceCtrlProvider.provide(NMResourceController.class, bmcConfig);
        try {
            controller.clearPolicies();
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * Any non-null string gives the same NM type. A null string throws InternalErrorException.
     */
    public String getVersionType(String verStr) {
        if (verStr != null) {
            return "nm_2.0_host";
        }

        throw new InternalErrorException("Not support NM type.");
    }

    /**
     * Enabled is reported the same as supported. No separate enable state is read.
     */
    public Boolean isPsysEnabled() throws BMCCommandRequestException {
        return isPsysSupported();
    }

    /**
     * Support means the AC total platform power domain exists. Unlike most methods here, a request
     * failure is logged and answered with false rather than thrown.
     */
    public Boolean isPsysSupported() throws BMCCommandRequestException {
        NMResourceController controller = resourceCtrlProvider.provide(NMResourceController.class, bmcConfig);

        try {
            return controller.getDomainResource(DomainEnum.AC_TOTAL_PLATFORM_POWER).isPresent();
        } catch (ResourceRequestException e) {
            LOGGER.warn("{}Unable to get ACTotalPlatformPower domain.", LoggerUtil.getLogPrefix(bmcConfig), e);
            return false;
        }
    }

    /**
     * Returns -1 for a null or unparseable duration, and an unparseable one is also logged.
     * Fractional seconds are dropped, so "PT15M" gives 900 and "PT1.5S" gives 1. A duration beyond
     * the int range makes Math.toIntExact throw ArithmeticException, which is not caught here.
     */
    private static int getSecondsFromDuration(String duration) {
        if (duration == null) {
            return -1;
        }

        try {
            long seconds = java.time.Duration.parse(duration).getSeconds();
            return Math.toIntExact(seconds);
        } catch (DateTimeParseException e) {
            LOGGER.error("Unable to parse duration from {}.", duration);
            return -1;
        }
    }

    /**
     * Reads the policies collection link from the NM resource, lists its members and keeps the
     * first one whose last path segment equals the decimal text of policyId. For example,
     * ".../Policies/5" matches 5, while a segment "05" does not, and a URI without a slash never
     * matches.
     */
    private static Optional<ODataId> getPolicyUri(NMResourceController controller, int policyId)
            throws ResourceRequestException {
        Ref<ODataId> policyRef = controller.getNMResource().getPolicies();
        MembersListResource members = controller.getMembersListResource(policyRef.get().toUri());
        List<ODataId> list = members.getMembers();

        return list.stream().filter(odataid -> {
            String uri = odataid.toUri().toString();
            int lastSlash = uri.lastIndexOf("/");
            if (lastSlash == -1) {
                return false;
            }
            String tempPolicyId = uri.substring(lastSlash+1);
            return tempPolicyId.equals( "" + policyId);
        }).findFirst();
    }

    /**
     * The policy id is parsed from the resource id, so a non-numeric id throws
     * NumberFormatException. Exception actions are always 0. Enabled is true only when the status
     * state equals the ENABLED value, and each unassigned field is left at the bean's default.
     */
    private static NodeManagerPolicy toNodeManagerPolicy(PolicyResource policeResource) {
        NodeManagerPolicy policy = new NodeManagerPolicy();

        policy.setPolicyID(Integer.parseInt(policeResource.getId()));
        policy.setPolicyExceptionActions((byte) 0);

        if (policeResource.getLimit().isAssigned()) {
            policy.setPowerLimit(policeResource.getLimit().get());
        }

        if (policeResource.getStatus().isAssigned()) {
            policy.setEnabled(State.ENABLED.getValue().equals(policeResource.getStatus().get().getState()));
        }

        if (policeResource.getTrigger().isAssigned()) {
            if (policeResource.getTrigger().get().getTriggerLimit().isAssigned()) {
                policy.setPolicyTriggerLimit(policeResource.getTrigger().get().getTriggerLimit().get());
            }
        }

        // The reporting period arrives as an ISO-8601 duration and is stored as seconds, or -1 if
        // it cannot be parsed.
        if (policeResource.getStatisticsReportingPeriod().isAssigned()) {
            policy.setStatReportingPeriod(getSecondsFromDuration(policeResource.getStatisticsReportingPeriod().get()));
        }

        if (policeResource.getCorrectionInMs().isAssigned()) {
            policy.setCorrectionTimeLimit(policeResource.getCorrectionInMs().get());
        }

        return policy;
    }

    /**
     * Holds the hourly average, minimum and maximum power in watts, taken from the latest value of
     * each report. Each starts at -1, so a figure with no report or no values reads as -1.
     */
    public static class SystemPowerPerHour {
        private int avgPowerConsumption = -1;
        private int minPowerConsumption = -1;
        private int maxPowerConsumption = -1;

        public int getAvgPowerConsumption() {
            return avgPowerConsumption;
        }

        public void setAvgPowerConsumption(int avgPowerConsumption) {
            this.avgPowerConsumption = avgPowerConsumption;
        }

        public int getMinPowerConsumption() {
            return minPowerConsumption;
        }

        public void setMinPowerConsumption(int minPowerConsumption) {
            this.minPowerConsumption = minPowerConsumption;
        }

        public int getMaxPowerConsumption() {
            return maxPowerConsumption;
        }

        public void setMaxPowerConsumption(int maxPowerConsumption) {
            this.maxPowerConsumption = maxPowerConsumption;
        }
    }
}
