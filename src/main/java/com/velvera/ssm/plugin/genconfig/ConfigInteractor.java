/*
 * Builds a JSON monitoring definition for one BMC host and returns it as a string: an outer array
 * whose first element is the host definition and whose second, when added, is the array of service
 * definitions. generateDefinition drives the work by probing Node Manager support, passive-check
 * support and whether the host is a CMM, then building the host entry, then the services named in
 * a comma-separated action list. The probes write instance fields (isPassiveCheckSupported,
 * isCmmHostType) that the builders and the host-type suppliers read afterwards, so the probes must
 * run before anything is built. Each service is added as an inner array holding one definition
 * object, built from BMC command results, sensor data or fixed values.
 */
package com.velvera.ssm.plugin.genconfig;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.base.Strings;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.firmware.GetFirmwareModelCommand;
import com.velvera.ssm.bmc.gpu.CheckGpuPlatformSupportedCommand;
import com.velvera.ssm.bmc.gpu.GpuPlatformEnum;
import com.velvera.ssm.bmc.gpu.GpuSupportedResult;
import com.velvera.ssm.bmc.leakdectect.IsLeakDetectionSupportedCommand;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SensorTypeEnum;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.util.LoggerUtil;
import com.velvera.ssm.usecase.bmc.passivecheck.IsPassiveCheckSupportedException;
import com.velvera.ssm.usecase.bmc.passivecheck.IsPassiveCheckSupportedInput;
import com.velvera.ssm.usecase.bmc.passivecheck.IsPassiveCheckSupportedInteractor;
import com.velvera.ssm.usecase.bmc.passivecheck.IsPassiveCheckSupportedOutput;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigInteractor {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigInteractor.class);

    private final SsmIPMI ssmipmi;
    private final NMConfigInteractor nmConfigInteractor;
    private final IsPassiveCheckSupportedInteractor isPassiveCheckSupportedInteractor;

    /**
     * Taken from ssmipmi at construction; supplies the address and credentials for every probe
     * command and the prefix for every log line.
     */
    private BmcInterfaceConfig config;
    private boolean isRedfishHostType;
    private boolean isCmmHostType;
    /**
     * Stays false until passiveCheckDetected sets it, and a failed probe leaves it unchanged; it
     * picks the check_interval and passive_checks_enabled values in the SEL, leak detection and
     * GPU definitions.
     */
    private boolean isPassiveCheckSupported;
    private BMCCommandProvider bmcCmdProvider;

    /**
     * The suppliers read the fields when called rather than when created, so they see the
     * isCmmHostType value that cmmDetected writes during generateDefinition. Health compare
     * applies only to hosts that are neither Redfish nor CMM.
     */
    private BooleanSupplier checkHostTypeForHealthCompare = () -> !isRedfishHostType && !isCmmHostType;
    private BooleanSupplier checkHostTypeForPowerUsage = () -> !isCmmHostType;
    private BooleanSupplier checkHostTypeForRedfish = () -> isRedfishHostType;

    /**
     * Creates a ConfigInteractor instance
     * 
     * @param ssmipmi   main service instance
     * @param nmConfigInteractor unified nm interactor instance
     * @param isPassiveCheckSupportedInteractor    is supported command required instance
     * @param bmcCmdProvider bmc command provider
     */
    public ConfigInteractor(SsmIPMI ssmipmi, NMConfigInteractor nmConfigInteractor, IsPassiveCheckSupportedInteractor isPassiveCheckSupportedInteractor, BMCCommandProvider bmcCmdProvider) {
        this.config = ssmipmi.getBmcInterfaceConfig();
        this.ssmipmi = ssmipmi;
        // The protocol is read once here, so the Redfish flag stays fixed for this instance's
        // lifetime.
        this.isRedfishHostType = (config.getProtocol() == BmcProtocol.REDFISH);
        this.isPassiveCheckSupportedInteractor = isPassiveCheckSupportedInteractor;
        this.nmConfigInteractor = nmConfigInteractor;
        this.bmcCmdProvider = bmcCmdProvider;
    }

    /**
     * Splits the action list on commas and tests each token with contains, so the first matching
     * branch wins; for example "sel_health,redfish_memory_pfa" adds a SEL entry and then a Memory
     * PFA entry. Tokens that match no branch, or whose host-type or support check fails, add
     * nothing. The whole service array is attached only if ret is true, and only health_compare
     * tokens change ret, so a failed health compare drops every service.
     */
    private void generateServiceDefinition(String actionName, ArrayNode jsArray, boolean detectNM, boolean detectCmm) {
        String[] actions = actionName.split(",");
        ArrayNode jsServiceArray = JacksonUtil.createArrayNode();
        boolean ret = true;
        for (String action : actions) {
            // Unlike the other branches, this one appends one entry per monitored sensor, straight
            // into the service array.
            if (action.contains("health_compare") && checkHostTypeForHealthCompare.getAsBoolean()) {
                ret = createHealthCompareDefinition(jsServiceArray);
            } else if (action.contains("power_consumption") && detectNM && checkHostTypeForPowerUsage.getAsBoolean()) {
                nmConfigInteractor.genPowerUsageService(jsServiceArray);
            } else if (action.contains("sel_health")) {
                jsServiceArray.add(createSelHealthDefinition());
            } else if (action.contains("systeminfo_oob") && checkHostTypeForRedfish.getAsBoolean()) {
                jsServiceArray.add(createSystemInfoDefinition());
            } else if (action.contains("redfish_memory_pfa")) {
                jsServiceArray.add(createMemoryPFADefinition());
            } else if (action.contains("redfish_check_leak_detection") && checkHostTypeForRedfish.getAsBoolean() && isLeakDetectionSupported()) {
                jsServiceArray.add(createLeakDetectionDefinition());
            } else if (action.contains("redfish_check_gpu_health") && checkHostTypeForRedfish.getAsBoolean()) {
                appendGpuHealthDefinition(jsServiceArray);
            } else if (action.contains("redfish_check_dual_cmm") && detectCmm) {
                genCheckDualCmmService(jsServiceArray);
            }
        }

        if (ret) {
            jsArray.add(jsServiceArray);
        }
    }

    /**
     * Redfish hosts get the redfish_* template and command, all others the ipmi_* ones. With
     * passive checks supported the interval is "7200" and passive_checks_enabled is "1"; otherwise
     * "300" and "0", both stored as strings.
     */
    private ArrayNode createSelHealthDefinition() {
        ObjectNode definition = JacksonUtil.createObjectNode();
        definition.put("use", isRedfishHostType ? "redfish_sel_health" : "ipmi_sel_health");
        definition.put("service_description", isRedfishHostType ? "Redfish SEL Health" : "IPMI SEL Health");
        definition.put("check_command", isRedfishHostType ? "check_redfish_sel_health" : "check_ipmi_sel_health");
        definition.put("check_interval", isPassiveCheckSupported ? "7200" : "300");
        definition.put("passive_checks_enabled", String.valueOf(isPassiveCheckSupported ? 1 : 0));

        ArrayNode selHealthDefinition = JacksonUtil.createArrayNode();
        selHealthDefinition.add(definition);
        return selHealthDefinition;
    }

    private static ArrayNode createSystemInfoDefinition() {
        ObjectNode definition = JacksonUtil.createObjectNode();
        definition.put("use", "redfish_systeminfo");
        definition.put("service_description", "Redfish System Information");
        definition.put("check_command", "check_redfish_sysinfo");

        ArrayNode systemInfoDefinition = JacksonUtil.createArrayNode();
        systemInfoDefinition.add(definition);
        return systemInfoDefinition;
    }

    /**
     * No host-type check guards this entry in generateServiceDefinition, so it is added whenever
     * the action list names it.
     */
    private static ArrayNode createMemoryPFADefinition() {
        ObjectNode definition = JacksonUtil.createObjectNode();
        definition.put("use", "redfish_memory_pfa");
        definition.put("service_description", "Memory PFA");
        definition.put("check_command", "check_redfish_memory_pfa");
        definition.put("check_interval", "172800");

        ArrayNode memoryPfaDefinition = JacksonUtil.createArrayNode();
        memoryPfaDefinition.add(definition);
        return memoryPfaDefinition;
    }

    /**
     * A failed request is logged and counted as unsupported, so the leak detection service is left
     * out rather than the whole definition failing.
     */
    private boolean isLeakDetectionSupported() {
        IsLeakDetectionSupportedCommand command = bmcCmdProvider.createCommand(config, IsLeakDetectionSupportedCommand.class);
        try {
            return command.isSupported();
        } catch (BMCCommandRequestException e) {
            LOGGER.warn("{} Failed to check leak detection sensor.", LoggerUtil.getLogPrefix(config), e);
            return false;
        }
    }

    private ArrayNode createLeakDetectionDefinition() {
        ObjectNode definition = JacksonUtil.createObjectNode();
        definition.put("use", "redfish_check_leak_detection");
        definition.put("service_description", "Leak Detection");
        definition.put("check_command", "check_leak_detection");
        // Same passive-check choice as the SEL definition, with both values stored as strings.
        definition.put("check_interval", isPassiveCheckSupported ? "7200" : "300");
        definition.put("passive_checks_enabled", String.valueOf(isPassiveCheckSupported ? 1 : 0));

        ArrayNode leakDetectionDefinition = JacksonUtil.createArrayNode();
        leakDetectionDefinition.add(definition);
        return leakDetectionDefinition;
    }

    /**
     * Appends a GPU entry only if the probe succeeds and reports a platform other than NONE; a
     * failed request is logged and adds nothing.
     */
    private void appendGpuHealthDefinition(ArrayNode jsServiceArray) {
        CheckGpuPlatformSupportedCommand command = bmcCmdProvider.createCommand(config, CheckGpuPlatformSupportedCommand.class);
        try {
            GpuSupportedResult result = command.checkGpuSupport();
            if (GpuPlatformEnum.NONE != result.getPlatform()) {
                jsServiceArray.add(buildGpuDefinition(result));
            }
        } catch (BMCCommandRequestException e) {
            LOGGER.warn("{} Failed to check the GPU platform.", LoggerUtil.getLogPrefix(config), e);
        }
    }

    private ArrayNode buildGpuDefinition(GpuSupportedResult result) {
        ObjectNode definition = JacksonUtil.createObjectNode();
        definition.put("use", "redfish_check_gpu_health");
        definition.put("service_description", "Check GPU Health");
        definition.put("check_command", "check_gpu_health");
        // The interval and passive fields are written only when the GPU result reports
        // passive-check support, and here passive_checks_enabled is stored as the number 1 or 0,
        // not as a string.
        if (result.isGpuSupportedPassiveCheck()) {
            definition.put("check_interval", isPassiveCheckSupported ? "7200" : "300");
            definition.put("passive_checks_enabled", isPassiveCheckSupported ? 1 : 0);
        }

        ArrayNode gpuDefinition = JacksonUtil.createArrayNode();
        gpuDefinition.add(definition);
        return gpuDefinition;
    }

    /**
     * Appends its inner array directly instead of returning it; generateServiceDefinition calls it
     * only when a CMM was detected.
     */
    private static void genCheckDualCmmService(ArrayNode jsServiceArray) {
        ObjectNode definition = JacksonUtil.createObjectNode();
        definition.put("use", "redfish_check_dual_cmm");
        definition.put("service_description", "Check Dual CMM");
        definition.put("check_command", "check_dual_cmm");
        definition.put("check_interval", "120");

        ArrayNode jsonArray = JacksonUtil.createArrayNode();
        jsonArray.add(definition);
        jsServiceArray.add(jsonArray);
    }

    /**
     * Adds one inner array per monitored sensor; unmonitored sensors are skipped. Chassis and
     * power sensors get the fixed thresholds "1!1", while others use their own limits: a sensor
     * with index 12, low limit 10 and high limit 90 yields "check_ipmi_health!6!12!10!90". Any
     * exception is logged and returns false, and entries appended before it stay in the array.
     */
    private boolean createHealthCompareDefinition(ArrayNode aJsArray) {
        try {
            List<SensorBean> sensors = ssmipmi.getSensors();

            for (SensorBean sensorBean : sensors) {
                if (!sensorBean.isMonitored()) {
                    continue;
                }
                ArrayNode ja = JacksonUtil.createArrayNode();
                ObjectNode sensor = JacksonUtil.createObjectNode();
                if ((sensorBean.getSensorType() == SensorTypeEnum.CHASSIS.getValue()) ||
                        (sensorBean.getSensorType() == SensorTypeEnum.POWER.getValue())) {
                    sensor.put("use", "ipmi_health_compare");
                    sensor.put("service_description", sensorBean.getName());
                    sensor.put("check_command", "check_ipmi_health!6!" + sensorBean.getIndex() + "!" + "1!1");
                    ja.add(sensor);
                    aJsArray.add(ja);
                } else {
                    sensor.put("use", "ipmi_health_compare");
                    sensor.put("service_description", sensorBean.getName());
                    sensor.put("check_command", "check_ipmi_health!6!" + sensorBean.getIndex() + "!" + sensorBean.getLowLimit() + "!" + sensorBean.getHiLimit());
                    ja.add(sensor);
                    aJsArray.add(ja);
                }
            }
        } catch (Exception e) {
            LOGGER.warn("{}Failed to create health compare definition.", LoggerUtil.getLogPrefix(config), e);
            return false;
        }
        return true;
    }

    /**
     * Public entry point. The order is required: passiveCheckDetected must run before the service
     * builders read isPassiveCheckSupported, and cmmDetected must run before
     * generateServiceDefinition, whose suppliers read isCmmHostType. The host entry is added
     * first, so it is element 0 of the returned JSON array.
     */
    public String generateDefinition(String actionName, boolean isDetectNM) {
        ArrayNode definition;
        final boolean detectNM = nmDetected(isDetectNM);

        passiveCheckDetected();

        definition = JacksonUtil.createArrayNode();

        final boolean detectCmm = cmmDetected();

        genHostDefinition(definition, detectNM, detectCmm);

        generateServiceDefinition(actionName, definition, detectNM, detectCmm);

        return definition.toString();
    }

    /**
     * The NM support query goes out only when the caller asks for detection; otherwise the result
     * is false without contacting the BMC.
     */
    private boolean nmDetected(boolean isDetectNM) {
        boolean detectNM = isDetectNM;
        LOGGER.debug("Is detect nm = {}", detectNM);
        if (detectNM) {
            detectNM = nmConfigInteractor.isSupportNM();
        }
        LOGGER.info("{}Get NM detection result = {}", LoggerUtil.getLogPrefix(config), detectNM);
        return detectNM;
    }

    /**
     * Copies the address, user ID, password and protocol from config into the request; on
     * IsPassiveCheckSupportedException the exception is logged at debug level and the flag keeps
     * its previous value.
     */
    private void passiveCheckDetected() {
        IsPassiveCheckSupportedInput input = new IsPassiveCheckSupportedInput();
        input.setIpmiAddr(config.getIp());
        input.setIpmiId(config.getId());
        input.setIpmiPwd(config.getPasswd());
        input.setProtocol(config.getProtocol());
        IsPassiveCheckSupportedOutput output = new IsPassiveCheckSupportedOutput();
        try {
            isPassiveCheckSupportedInteractor.execute(input, output);
            this.isPassiveCheckSupported = output.isSupported();
        } catch (IsPassiveCheckSupportedException ex) {
            LOGGER.debug("ex: {}", ex.getMessage(), ex);
        }
        LOGGER.info("{}Is PassiveCheck Supported: {}", LoggerUtil.getLogPrefix(config), isPassiveCheckSupported);
    }

    /**
     * Stores the result in isCmmHostType as well as returning it, because the host-type suppliers
     * read the field, not the return value.
     */
    private boolean cmmDetected() {
        isCmmHostType = ssmipmi.isCMM();
        LOGGER.info("{}Is CMM host: {}", LoggerUtil.getLogPrefix(config), isCmmHostType);
        return isCmmHostType;
    }

    private void genHostDefinition(ArrayNode definition, boolean detectNM, boolean detectCmm) {
        LOGGER.info("{}Get Protocol type result is Redfish = {}", LoggerUtil.getLogPrefix(config), isRedfishHostType);
        ArrayNode hostDefinition;
        if (detectCmm) {
            hostDefinition = createCmmHostDefinition();
        } else {
            hostDefinition = createGenericHostDefinition(detectNM);
        }
        definition.add(hostDefinition);
    }

    /**
     * Clones the current config with the protocol forced to REDFISH, so the firmware model is
     * queried over Redfish even for IPMI hosts. A null or empty model and a failed request both
     * give "Firmware: UNDEFINED"; a model "X" gives "Firmware: X".
     */
    private String getDescription() {
        String defaultDescription = "UNDEFINED";
        try {
            BmcInterfaceConfig bmcCfg = BmcInterfaceConfig.clone(ssmipmi.getBmcInterfaceConfig(), BmcProtocol.REDFISH);
            GetFirmwareModelCommand command = bmcCmdProvider.createCommand(
                    bmcCfg,
                    GetFirmwareModelCommand.class);
            String model = command.getModel();
            if (Strings.isNullOrEmpty(model)) {
                model = defaultDescription;
            }
            return String.format("Firmware: %s", model);
        } catch (BMCCommandRequestException ex) {
            LOGGER.warn("{}Fail to get BMC firmware model.", LoggerUtil.getLogPrefix(config), ex);
            return String.format("Firmware: %s", defaultDescription);
        }
    }

    /**
     * Uses the cmm_redfish_host or cmm_ipmi_host template and, unlike the generic host, never adds
     * NM setup fields.
     */
    private ArrayNode createCmmHostDefinition() {
        ArrayNode cmmDefinition = JacksonUtil.createArrayNode();
        ObjectNode obj = JacksonUtil.createObjectNode();
        obj.put("use", (isRedfishHostType ? "cmm_redfish_host" : "cmm_ipmi_host"));
        obj.put("ipmi_id", config.getId());
        obj.put("ipmi_password", config.getPasswd());
        obj.put("ipmi_address", config.getIp());
        String description = getDescription();
        obj.put("alias", description);
        obj.put("display_name", description);
        // Both host builders store the login result and the firmware description, which is used
        // for both alias and display_name.
        obj.put("isValidPwd", ssmipmi.isLoginable());
        try {
            // If the MAC lookup fails, the warning is logged without the exception and the
            // ipmi_mac_address field is simply left out.
            obj.put("ipmi_mac_address", ssmipmi.getMac());
        } catch (BMCCommandRequestException e) {
            LOGGER.warn("{}Fail to get BMC MAC address.", LoggerUtil.getLogPrefix(config));
        }
        cmmDefinition.add(obj);

        return cmmDefinition;
    }

    private ArrayNode createGenericHostDefinition(boolean aDetectNM) {
        // compose host ipmi information
        ArrayNode hostDefinition = JacksonUtil.createArrayNode();

        ObjectNode obj = JacksonUtil.createObjectNode();
        // Same fields as the CMM host entry but with the redfish_host or ipmi_host template.
        obj.put("use", (isRedfishHostType ? "redfish_host" : "ipmi_host"));
        obj.put("ipmi_id", config.getId());
        obj.put("ipmi_password", config.getPasswd());
        obj.put("ipmi_address", config.getIp());
        String description = getDescription();
        obj.put("alias", description);
        obj.put("display_name", description);
        obj.put("isValidPwd", ssmipmi.isLoginable());
        try {
            obj.put("ipmi_mac_address", ssmipmi.getMac());
        } catch (BMCCommandRequestException e) {
            LOGGER.warn("{}Fail to get BMC MAC address.", LoggerUtil.getLogPrefix(config));
        }
        // NM setup fields are added only when nmDetected confirmed support, which also requires
        // the caller to have asked for detection.
        if (aDetectNM) {
            nmConfigInteractor.addHostNMSetup(obj);
        }
        hostDefinition.add(obj);
        return hostDefinition;
    }


}
