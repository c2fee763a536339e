package com.velvera.ssm.plugin.genconfig;

import static com.velvera.ssm.plugin.genconfig.NMConfigInteractorConst.CANNOT_GET_POWER_CAP_APPLY_DEFAULT_VALUE;
import static com.velvera.ssm.plugin.genconfig.NMConfigInteractorConst.FAILED_TO_CREATE_DETECT_POWER_MANAGEMENT_COMMAND;
import static com.velvera.ssm.plugin.genconfig.NMConfigInteractorConst.FAILED_TO_DETECT_GPU_SUPPORT_FAILED;
import static com.velvera.ssm.plugin.genconfig.NMConfigInteractorConst.FAILED_TO_DETECT_POWER_MANAGEMENT_SUPPORT;
import static com.velvera.ssm.plugin.genconfig.NMConfigInteractorConst.FAILED_TO_GENERATE_NM_INFORMATION;
import static com.velvera.ssm.plugin.genconfig.NMConfigInteractorConst.FAILED_TO_GET_MAX_POWER_SUPPLY_OUTPUT;
import static com.velvera.ssm.plugin.genconfig.NMConfigInteractorConst.START_TO_GET_NM_INFORMATION;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.gpu.DetectGpuCapabilityCommand;
import com.velvera.ssm.bmc.gpu.GpuCapability;
import com.velvera.ssm.bmc.nm.DetectPowerManagementSupportCommand;
import com.velvera.ssm.bmc.nm.IntelPlatformAware;
import com.velvera.ssm.bmc.nm.PowerManagementCapability;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.nm.NMCapabilitiesBean;
import com.velvera.ssm.ipmi.nm.NodeManagerCommand;
import com.velvera.ssm.ipmi.nm.NodeManagerCommandProvider;
import com.velvera.ssm.ipmi.util.LoggerUtil;

import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the power-related monitoring config for one host. Command detection is cached per
 * instance, so an instance serves a single host configuration.
 */
public class NMConfigInteractor {

    private static final Logger LOGGER = LoggerFactory.getLogger(NMConfigInteractor.class);

    /**
     * Watts assumed for the total PSU output when the real sum is unavailable or not positive.
     */
    private static final int DEFAULT_MAX_POWER_SUPPLY_OUTPUT = 2000;

    private final NodeManagerCommandProvider nodeManagerCommandProvider;
    private final BMCCommandProvider bmcCommandProvider;

    private final BmcInterfaceConfig config;

    private final SsmIPMI ssmipmi;

    /**
     * Set to true after the first creation attempt, whatever its outcome.
     */
    private boolean isdetectPowerManagementSupportCommandDetected;

    private Optional<DetectPowerManagementSupportCommand> detectPowerManagementSupportCommand = Optional.empty();

    /**
     * The BMC config is read once from ssmipmi here and reused for every command and log prefix.
     */
    public NMConfigInteractor(SsmIPMI ssmipmi, NodeManagerCommandProvider provider, BMCCommandProvider bmcCommandProvider) {
        this.config = ssmipmi.getBmcInterfaceConfig();
        this.ssmipmi = ssmipmi;
        this.nodeManagerCommandProvider = provider;
        this.bmcCommandProvider = bmcCommandProvider;
    }

    /**
     * Generates the power usage service configuration and adds it to the service array.
     *
     * @param jsServiceArray The JSON array to which the power usage service will be added.
     * @return {@code true} if the service was successfully added.
     * @throws NullPointerException if {@code jsServiceArray} is {@code null}.
     */
    public boolean genPowerUsageService(final ArrayNode jsServiceArray) {
        ObjectNode sensor = JacksonUtil.createObjectNode();

        // All three fields switch on the same protocol check, so a service entry is always
        // entirely Redfish or entirely IPMI.
        sensor.put("use", isRedfishHostType(config) ? "redfish_power_consumption" : "ipmi_power_consumption");
        sensor.put("service_description", isRedfishHostType(config) ? "Redfish Power Consumption" : "IPMI Power Consumption");
        sensor.put("check_command", isRedfishHostType(config) ? "check_redfish_power_consumption" : "check_ipmi_power_consumption");

        ArrayNode jsonArray = JacksonUtil.createArrayNode();
        jsonArray.add(sensor);
        // The sensor object is wrapped in its own one-element array, so jsServiceArray receives an
        // array, not the object itself.
        jsServiceArray.add(jsonArray);
        // Always true; a failure here surfaces only as an exception.
        return true;
    }

    private static boolean isRedfishHostType(BmcInterfaceConfig config) {
        return config.getProtocol() == BmcProtocol.REDFISH;
    }

    /**
     * Checks if the power management or GPU feature is supported.
     *
     * @return {@code true} if power management or GPU is supported, otherwise {@code false}.
     */
    public boolean isSupportNM() {
        // Power management is checked first. GPU detection, which creates a new command each time,
        // only runs when power management reports no support or fails.
        if (detectPowerManagementSupport()) {
            return true;
        }
        return detectGpuSupport();
    }

    /**
     * Detects whether the power management feature is supported by the target host.
     *
     * @return {@code true} if power management options are found; {@code false} otherwise.
     */
    private boolean detectPowerManagementSupport() {
        try {
            Optional<DetectPowerManagementSupportCommand> detectPowerCommandOptional = getDetectPowerManagementSupportCommand();
            if (!detectPowerCommandOptional.isPresent()) {
                return false;
            }
            PowerManagementCapability powerManagementCapability = detectPowerCommandOptional.get().detectNodeManagerSupport();
            return isSupportPowerManagement(powerManagementCapability);
        } catch (Exception e) {
            LOGGER.warn(FAILED_TO_DETECT_POWER_MANAGEMENT_SUPPORT, LoggerUtil.getLogPrefix(config), e);
        }
        return false;
    }

    /**
     * Creates and returns a command to detect the power management support if the command has not been previously detected.
     * If the command detection is already performed, it returns the previously generated command.
     *
     * @return an {@link Optional} containing the {@link DetectPowerManagementSupportCommand} if available, otherwise an empty {@link Optional}.
     */
    private Optional<DetectPowerManagementSupportCommand> getDetectPowerManagementSupportCommand() {
        // The flag means "creation was attempted", not "creation succeeded". It is set in the
        // finally block, so a failed creation is never retried and later calls get the cached
        // empty Optional.
        if (isdetectPowerManagementSupportCommandDetected) {
            return detectPowerManagementSupportCommand;
        }
        try {
            // Assigns the cache and returns it in one step; the finally block still runs before
            // the value is returned.
            return detectPowerManagementSupportCommand = Optional.of(bmcCommandProvider.createCommand(config, DetectPowerManagementSupportCommand.class));
        } catch (Exception e) {
            LOGGER.warn(FAILED_TO_CREATE_DETECT_POWER_MANAGEMENT_COMMAND, LoggerUtil.getLogPrefix(config), e);
        } finally {
            isdetectPowerManagementSupportCommandDetected = true;
        }
        return Optional.empty();
    }

    /**
     * Detects whether the GPU support feature is supported by the target host.
     *
     * @return {@code true} if GPU support options are found; {@code false} otherwise.
     */
    private boolean detectGpuSupport() {
        try {
            DetectGpuCapabilityCommand detectGpuCapabilityCommand = bmcCommandProvider.createCommand(config, DetectGpuCapabilityCommand.class);
            GpuCapability gpuCapability = detectGpuCapabilityCommand.detectGpuSupport();
            return isSupportGpu(gpuCapability);
        } catch (Exception e) {
            LOGGER.warn(FAILED_TO_DETECT_GPU_SUPPORT_FAILED, LoggerUtil.getLogPrefix(config), e);
        }
        return false;
    }

    /**
     * Checks if the power management is supported based on the provided capability.
     *
     * @param powerManagementCapability the capability to check.
     * @return true if any of the power management features (system power, CPU power, or memory power) are supported; false otherwise.
     */
    private static boolean isSupportPowerManagement(PowerManagementCapability powerManagementCapability) {
        // Support in any one area is enough, but each area needs both read and write.
        return isSupportSystemPower(powerManagementCapability) || isSupportCpuPower(powerManagementCapability) || isSupportMemoryPower(powerManagementCapability);
    }

    /**
     * Checks if memory power management is supported.
     *
     * @param powerManagementCapability the capability to check.
     * @return true if both memory power read and write are supported; false otherwise.
     */
    private static boolean isSupportMemoryPower(PowerManagementCapability powerManagementCapability) {
        return powerManagementCapability.memoryPowerRead() && powerManagementCapability.memoryPowerWrite();
    }

    /**
     * Checks if CPU power management is supported.
     *
     * @param powerManagementCapability the capability to check.
     * @return true if both CPU power read and write are supported; false otherwise.
     */
    private static boolean isSupportCpuPower(PowerManagementCapability powerManagementCapability) {
        return powerManagementCapability.cpuPowerRead() && powerManagementCapability.cpuPowerWrite();
    }

    /**
     * Checks if system power management is supported.
     *
     * @param powerManagementCapability the capability to check.
     * @return true if both system power read and write are supported; false otherwise.
     */
    private static boolean isSupportSystemPower(PowerManagementCapability powerManagementCapability) {
        return powerManagementCapability.systemPowerRead() && powerManagementCapability.systemPowerWrite();
    }

    /**
     * Checks if the GPU support feature is supported by the target host.
     *
     * @param gpuCapability The GPU capability to check.
     * @return {@code true} if GPU support options are found; {@code false} otherwise.
     */
    private static boolean isSupportGpu(GpuCapability gpuCapability) {
        // GPU support needs both read and write capability.
        return gpuCapability.gpuSupportedRead() && gpuCapability.gpuSupportedWrite();
    }

    /**
     * Checks if the target host supports querying the Node Manager version and its capabilities.
     * This is determined by verifying that a power management detection command is available and that it implements
     * the IntelPlatformAware interface, which indicates an Intel platform.
     *
     * @return {@code true} if the Node Manager version and capabilities can be queried; {@code false} otherwise.
     */
    private boolean isSupportNmVersionAndCapabilities() {
        Optional<DetectPowerManagementSupportCommand> detectPowerCommandOptional = getDetectPowerManagementSupportCommand();
        // Short-circuit: instanceof is only evaluated when a command exists.
        return detectPowerCommandOptional.isPresent() && detectPowerCommandOptional.get() instanceof IntelPlatformAware;
    }

    /**
     * Add Node Manager Information to given JSON Object.
     *
     * @param obj the JSON Node
     */
    public void addHostNMSetup(ObjectNode obj) {
        // PSU info is written even when NM setup fails, because setupNmInfo catches its own
        // exceptions.
        setupNmInfo(obj);
        setupPSUInfo(obj);
    }

    private void setupNmInfo(ObjectNode obj) {
        try {
            String version = "";
            String versionStr = "";

            // This is false both for a non-IntelPlatformAware command and when the detection
            // command could not be created. Either way the fixed "nm_2.0_host" tag is written and
            // no capability fields are written.
            boolean supportNmVersionAndCapabilities = isSupportNmVersionAndCapabilities();
            if (supportNmVersionAndCapabilities) {
                LOGGER.info(START_TO_GET_NM_INFORMATION, LoggerUtil.getLogPrefix(config));
                NodeManagerCommand nmCmd = nodeManagerCommandProvider.provide(config);
                version = nmCmd.getVersion();
                versionStr = nmCmd.getVersionType(version);
                NMCapabilitiesBean nmCapBean = nmCmd.getNMCapabilities();

                setIntelNmVersionInfo(obj, versionStr);
                setNmCapInfo(obj, nmCapBean);
            } else {
                versionStr = "nm_2.0_host";
                setAmdNmVersionInfo(obj, versionStr);
            }
        } catch (Exception e) {
            LOGGER.error(FAILED_TO_GENERATE_NM_INFORMATION, LoggerUtil.getLogPrefix(config), e);
        }
    }

    private void setupPSUInfo(ObjectNode obj) {
        int maxPsOutput = fetchPowerSupplyCap();
        // Derating example with the 2000 W default: AC 2000 * 0.7 = 1400 and DC 2000 * 0.6 = 1200.
        double deratedAcPower = maxPsOutput * 0.7;
        double deratedDcPower = maxPsOutput * 0.6;
        setNmPowerInfo(obj, deratedDcPower, deratedAcPower, maxPsOutput);
    }

    private static void setIntelNmVersionInfo(ObjectNode obj, String versionStr) {
        LOGGER.debug("Complete to get nm information.");
        // Jackson's get returns null for a missing "use" field, so the caller must set "use"
        // first. Otherwise asText throws, and setupNmInfo logs the failure.
        String use = StringUtil.apendStrings(obj.get("use").asText(), ", ", versionStr);
        obj.put("use", use);
    }

    private static void setAmdNmVersionInfo(ObjectNode obj, String versionStr) {
        LOGGER.debug("Complete to get nm information.");
        String use = StringUtil.apendStrings(obj.get("use").asText(), ", ", versionStr);
        obj.put("use", use);
    }

    private static void setNmCapInfo(ObjectNode obj, NMCapabilitiesBean nmCapBean) {
        obj.put("max_power_limit", String.valueOf(nmCapBean.getMaxPowerLimit()));
        obj.put("min_power_limit", String.valueOf(nmCapBean.getMinPowerLimit()));
        // Correction times are divided by 1000 before output, so these fields are a thousandth of
        // the bean's values.
        obj.put("max_correction_time", String.valueOf(nmCapBean.getMaxCorrectionTime() / 1000));
        obj.put("min_correction_time", String.valueOf(nmCapBean.getMinCorrectionTime() / 1000));
        obj.put("max_report_period", String.valueOf(nmCapBean.getMaxStatReportingPeriod()));
        obj.put("min_report_period", String.valueOf(nmCapBean.getMinStatReportingPeriod()));
        obj.put("power_limit_type", String.valueOf(nmCapBean.getPowerLimitType()));
        obj.put("power_limit_base", String.valueOf(nmCapBean.getPowerLimitBase()));
    }

    private static void setNmPowerInfo(ObjectNode obj, double deratedDcPower, double deratedAcPower, int maxPsOutput) {
        // Math.round returns a long, so the output holds whole watts with no decimal part, e.g.
        // "1400" rather than "1400.0".
        obj.put("derated_dc_power", String.valueOf(Math.round(deratedDcPower)));
        obj.put("derated_ac_power", String.valueOf(Math.round(deratedAcPower)));
        obj.put("max_ps_output", String.valueOf(maxPsOutput));
    }

    private int fetchPowerSupplyCap() {
        // -1 is a sentinel. An exception, an empty PSU map (sum 0) or a non-positive sum all fall
        // through to the default below.
        int maxPowerSupplyOutput = -1;
        try {
            maxPowerSupplyOutput = getSumOfPowerSupplyMaxPower();
        } catch (Exception e) {
            LOGGER.warn(FAILED_TO_GET_MAX_POWER_SUPPLY_OUTPUT, LoggerUtil.getLogPrefix(config), e);
        }
        if (maxPowerSupplyOutput <= 0) {
            LOGGER.warn(CANNOT_GET_POWER_CAP_APPLY_DEFAULT_VALUE, LoggerUtil.getLogPrefix(config));
            maxPowerSupplyOutput = DEFAULT_MAX_POWER_SUPPLY_OUTPUT;
        }
        return maxPowerSupplyOutput;
    }

    /**
     * Calculates the total maximum power output of all available power supplies (PWS).
     * <p>
     * This method retrieves the names of all PWS devices and calculates the total maximum power
     * by converting each PWS name to watts and summing the values.
     *
     * @return the total maximum power output of all PWS devices in watts.
     */
    private int getSumOfPowerSupplyMaxPower() {
        Map<Byte, String> pwsNameMap = ssmipmi.getAllPWSNameMap();
        int sum = 0;
        // Only the model names are summed and the map keys are ignored. Each name is converted to
        // watts independently.
        for (String model : pwsNameMap.values()) {
            int singlePowerWatt = Converter.powerNameToWatt(model);
            sum += singlePowerWatt;
        }
        return sum;
    }
}
