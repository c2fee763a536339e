/*
 * Holds the SLF4J message templates that NMConfigInteractor logs when power-management detection,
 * GPU detection, NM information or power-supply totals fail. Each template starts with a {}
 * placeholder, which the caller fills with the log prefix built from the BMC config, so that
 * prefix is printed directly before the text.
 */
package com.velvera.ssm.plugin.genconfig;

final class NMConfigInteractorConst {

    /**
     * The private constructor keeps this holder from being instantiated, so only its static fields
     * are used.
     */
    private NMConfigInteractorConst() {
    }

    public static final String FAILED_TO_CREATE_DETECT_POWER_MANAGEMENT_COMMAND = "{}Failed to create a command to detect power management support.";

    public static final String FAILED_TO_DETECT_POWER_MANAGEMENT_SUPPORT = "{}Failed to detect power management support.";

    public static final String FAILED_TO_DETECT_GPU_SUPPORT_FAILED = "{}Failed to detect GPU support.";

    public static final String START_TO_GET_NM_INFORMATION = "{}Start to get NM information.";

    public static final String FAILED_TO_GENERATE_NM_INFORMATION = "{}Failed to generate NM information.";

    public static final String FAILED_TO_GET_MAX_POWER_SUPPLY_OUTPUT = "{}Failed to calculate the total maximum power output of the power supplies.";

    public static final String CANNOT_GET_POWER_CAP_APPLY_DEFAULT_VALUE = "{}Unable to get power capabilities. Default value applied.";

}
