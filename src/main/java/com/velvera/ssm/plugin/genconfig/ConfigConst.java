/*
 * Collects the string names used when generating monitoring configuration. These cover
 * object-definition directives, check intervals, template names for "use", and keys that tie each
 * host or service kind to its settings. Display names, check command names and power-limit
 * parameter names are here too. Most services come as a Redfish and IPMI pair, each pair with a
 * key, a display name and a command. The class holds only constants; its private constructor
 * prevents instances.
 */
package com.velvera.ssm.plugin.genconfig;

import com.velvera.ssm.common.SSMConsts;

public final class ConfigConst {

    /**
     * Directive names written into generated host and service definitions.
     */
    public static final String USE = "use";
    public static final String SERVICE_DESC = "service_description";
    public static final String CHECK_CMD = "check_command";
    public static final String IPMI_ID = "ipmi_id";
    /**
     * This is the directive name for the password, not a password value.
     */
    public static final String IPMI_PASSWD = "ipmi_password";
    public static final String IPMI_ADDR = "ipmi_address";
    public static final String ALIAS = "alias";
    public static final String DISPLAY_NAME = "display_name";

    /**
     * Unlike the snake_case directives around it, this key is camelCase.
     */
    public static final String IS_VALID_PWD = "isValidPwd";
    public static final String IPMI_MAC_ADDR = "ipmi_mac_address";

    /**
     * CHECK_INTERVAL is a directive name. The interval values below are numbers kept as strings so
     * they can be written into a definition without conversion.
     */
    public static final String CHECK_INTERVAL = "check_interval";
    public static final String PASSIVE_CHECKS_ENABLED = "passive_checks_enabled";
    /**
     * The passive value, 7200, is 24 times the active value of 300. The memory PFA value, 172800,
     * is 24 times the passive value.
     */
    public static final String PASSIVECHECK_INTERVAL = "7200";
    public static final String ACTIVECHECK_INTERVAL = "300";
    public static final String MEMORY_PFA_CHECK_INTERVAL = "172800";
    public static final String CHECK_CMM_DUAL_INTERVAL = "120";

    // extra properties
    public static final String NOTES = "notes";

    // default use service setting
    public static final String SENSOR_HEALTH = "health_all";
    /**
     * GPU_HEALTH equals GPU_HEALTH_CMD ("check_gpu_health"). CHECK_CDU equals CDU_SERVICE_KEY and
     * CHECK_CDU_CMD ("check_cdu"). String comparisons cannot tell these apart.
     */
    public static final String SEL_HEALTH = "sel_health";
    public static final String GPU_HEALTH  = "check_gpu_health";
    public static final String SYSTEMINFO = "systeminfo_oob";
    public static final String HEALTH_COMPARE = "health_compare";
    public static final String POWER_USAGE = "power_consumption";
    public static final String CHECK_SUM_SUPPORT = "check_sum_support";
    public static final String CHECK_CDU = "check_cdu";

    // service and host keys
    public static final String REDFISH_SENSOR_HEALTH_KEY = "redfish_health_all";
    /**
     * Keys carry a protocol prefix, so one check kind has separate Redfish and IPMI entries.
     */
    public static final String IPMI_SENSOR_HEALTH_KEY = "ipmi_health_all";
    public static final String REDFISH_SEL_HEALTH_KEY = "redfish_sel_health";
    public static final String REDFISH_GPU_HEALTH_KEY = "redfish_check_gpu_health";
    public static final String IPMI_SEL_HEALTH_KEY = "ipmi_sel_health";
    public static final String REDFISH_SYSINFO_KEY = "redfish_systeminfo";
    public static final String IPMI_SYSINFO_KEY = "ipmi_systeminfo";
    public static final String IPMI_HEALTH_COMPARE_KEY = "ipmi_health_compare";

    public static final String REDFISH_POWER_USAGE_KEY = "redfish_power_consumption";
    public static final String IPMI_POWER_USAGE_KEY  = "ipmi_power_consumption";
    /**
     * Holds a key value despite lacking the _KEY suffix.
     */
    public static final String MEMORY_PFA = "redfish_memory_pfa";
    public static final String CDU_SERVICE_KEY = "check_cdu";
    public static final String LEAK_DETECTION_KEY = "redfish_check_leak_detection";
    public static final String CHECK_DUAL_CMM_KEY = "redfish_check_dual_cmm";
    public static final String REDFISH_HOST_KEY = "redfish_host";
    public static final String IPMI_HOST_KEY = "ipmi_host";
    public static final String CMM_REDFISH_HOST_KEY = "cmm_redfish_host";
    public static final String CMM_IPMI_HOST_KEY = "cmm_ipmi_host";
    /**
     * This key contains a dot, unlike the other host keys.
     */
    public static final String NM_20_HOST_KEY = "nm_2.0_host";
    public static final String CDU_HOST_KEY = "cdu_host";
    public static final String AGENT_LESS_HOST_KEY = "agent_less_host";


    // service name
    public static final String REDFISH_SENSOR_HEALTH_NAME = "Redfish Sensor Health";
    /**
     * Display names shown for each service, paired by protocol with the keys above.
     */
    public static final String IPMI_SENSOR_HEALTH_NAME = "IPMI Sensor Health";
    public static final String REDFISH_SEL_HEALTH_NAME = "Redfish SEL Health";
    public static final String IPMI_SEL_HEALTH_NAME = "IPMI SEL Health";
    public static final String REDFISH_SYSINFO_NAME = "Redfish System Information";
    public static final String IPMI_SYSINFO_NAME = "IPMI System Information";
    public static final String REDFISH_POWER_USAGE_NAME = "Redfish Power Consumption";
    public static final String IPMI_POWER_USAGE_NAME = "IPMI Power Consumption";

    // extra service name
    public static final String CHECK_SUM_SUPPORT_NAME = "Check " + SSMConsts.SUM_PRODUCT_SHORTNAME + " Support";
    public static final String REDFISH_MEMORY_PFA_NAME = "Memory PFA";
    public static final String CHECK_CDU_NAME = "Check CDU";
    public static final String LEAK_DETECTION_NAME = "Leak Detection";


    public static final String CHECK_GPU_HEALTH_NAME = "Check GPU Health";

    // dual CMM
    public static final String CHECK_DUAL_CMM_NAME = "Check Dual CMM";
    /**
     * Check command names. IPMI_HEALTH_COMPARE_CMD is "check_ipmi_health", which does not match
     * its key "ipmi_health_compare".
     */
    public static final String REDFISH_SENSOR_HEALTH_CMD = "check_redfish_sensor_health";
    public static final String IPMI_SENSOR_HEALTH_CMD = "check_ipmi_sensor_health";
    public static final String REDFISH_SEL_HEALTH_CMD = "check_redfish_sel_health";
    public static final String IPMI_SEL_HEALTH_CMD = "check_ipmi_sel_health";
    public static final String REDFISH_SYSINFO_CMD = "check_redfish_sysinfo";
    public static final String IPMI_SYSINFO_CMD = "check_ipmi_sysinfo";
    public static final String IPMI_HEALTH_COMPARE_CMD = "check_ipmi_health";

    public static final String REDFISH_POWER_USAGE_CMD = "check_redfish_power_consumption";
    public static final String IPMI_POWER_USAGE_CMD = "check_ipmi_power_consumption";
    public static final String REDFISH_MEMORY_PFA_CMD  = "check_redfish_memory_pfa";

    public static final String CHECK_CDU_CMD = "check_cdu";
    public static final String LEAK_DETECTION_CMD  = "check_leak_detection";

    public static final String GPU_HEALTH_CMD = "check_gpu_health";


    public static final String CHECK_DUAL_CMM_CMD = "check_dual_cmm";
    /**
     * Power-limit parameter names, paired as max and min for limit, correction time and report
     * period.
     */
    public static final String MAX_POWER_LIMIT = "max_power_limit";
    public static final String MIN_POWER_LIMIT = "min_power_limit";
    public static final String MAX_CORRECTION_TIME = "max_correction_time";
    public static final String MIN_CORRECTION_TIME = "min_correction_time";
    public static final String MAX_REPORT_PERIOD = "max_report_period";
    public static final String MIN_REPORT_PERIOD = "min_report_period";

    public static final String POWER_LIMIT_TYPE = "power_limit_type";
    public static final String POWER_LIMIT_BASE = "power_limit_base";
    public static final String DERATED_DC_POWER = "derated_dc_power";
    public static final String DERATED_AC_POWER = "derated_ac_power";
    public static final String MAX_PS_OUTPUT = "max_ps_output";


    /**
     * The Java literal is an exclamation mark followed by two double-quote characters.
     */
    public static final String EMPTY_ARGS = "!\"\"";

    /**
     * The private constructor leaves the class as a holder of static constants only.
     */
    private ConfigConst() {
    }

}
