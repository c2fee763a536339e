package com.velvera.ssm.bmc;

/**
 * The class <code>Constants</code> contains static constants for this module.
 * <p>
 * This class is private to prevent creating a new object of this class.
 * </p>
 *
 */
public final class Constants {
    /**
     * Every String here except MSG_CONFIRM_BMC_CONFIGURATION is a compile-time constant, so javac
     * copies its text into the classes that use it. After editing one, recompile those classes or
     * they keep the old text.
     */
    public static final String LOGIN_FAILURE_MSG = "IPMI login failed.";

    public static final String BMC_DEAD_MSG = "BMC is not available.";

    /**
     * LOGIN_FAILURE_MSG names IPMI, while this text names no protocol.
     */
    public static final String BMC_LOGIN_FAIL = "Login to the BMC failed.";

    /**
     * The message when an IPMI client subscribes events but BMC fails to handle the request due to there are already too many subscriptions.
     */
    public static final String BMC_SUBSCRIPTION_IS_FULL = "The event subscription failed due to the number of simultaneous subscriptions exceeding the limit of the implementation.";

    public static final String BMC_NOT_SUPPORT = "The BMC version is not supported.";

    public static final String BMC_CANNOT_CONNECT = "Can't connect to the BMC.";

    public static final String BMC_UNREACHABLE = "The BMC is unreachable. Please check your network configuration.";

    public static final String BMC_MSSAGE = "Some problems occurred when making a request to the BMC.";

    public static final String UNEXPECTED_PROTOCOL = "Unexpected protocol.";

    public static final String NO_KEY_AVAILABLE = "No product key is found.";
    public static final String INCORRECT_KEY = "Product key incorrect or not found.";

    public static final String ACCESS_DENIED = "An error occurred due to insufficient privilege level, security- restrictions, or system lockdown mode.";

    public static final String BMC_SERVICE_UNAVAILABLE = "The BMC service is temporarily unavailable.";

    /**
     * The error message for the status code of NOT_FOUND corresponding to the IPMI;
     */
    public static final String INVALID_IPMI = "Not a valid IPMI host or the BMC version is not supported.";

    /**
     * The error message for the status code of NOT_FOUND corresponding to the Redfish;
     */
    public static final String INVALID_REDFISH = "Not a valid Redfish host or the BMC version is not supported.";

    /**
     * Msg while there is no command can be used to get BMC information
     */
    public static final String MSG_NO_AVAILABLE_CMD = "Failed to execute the command.";

    /**
     * System.lineSeparator() makes this a run-time value rather than a compile-time constant, so
     * callers read it when this class loads. The break is "\r\n" on Windows and "\n" elsewhere.
     * The text ends with ": " so the list of configurations can be appended directly.
     */
    public static final String MSG_CONFIRM_BMC_CONFIGURATION = MSG_NO_AVAILABLE_CMD + System.lineSeparator() + "Please check the following BMC configuration(s): ";

    // The following ERROR SOLUTION messages are BMC/SSM related that can be recovered by an end user
    public static final String ACCESS_DENIED_SOLUTION = "The user role privileges, the node product key and the lockdown mode should have met the requirements.";

    /**
     * The *_SOLUTION texts are worded as the state the user has to reach, not as the error itself.
     */
    public static final String BMC_AUTH_SOLUTION = "Both username and password for BMC must be correct.";

    public static final String BMC_NO_RESPONSE_SOLUTION = "The BMC should be available so that the connection can be established.";

    public static final String TOO_MANY_CONCURRENT_ACCESS_SOLUTION = "Another user is using the same BMC at the moment.";

    public static final String UNSUPPORT_BMC = "This feature is not supported on the BMC.";

    public static final String UNSUPPORT_CMD_SOLUTION = "The firmware version must be qualified.";

    public static final String INVALID_BMC_PASSWORD_RULE = "Please check if both your BMC firmware and your password meet the BMC requirements.";

    public static final String BMC_UNEXPECTED_ERROR = "Please check the parameter(s) and BMC configuration";

    public static final String SYSTEM_POWER_OFF_MSG = "The system is powered off.";

    public static final String FAILED_TO_CHECK_BMC_MANAGEABLE = "Unable to determine BMC manageability.";

    /**
     * Error message: BMC does not receive inventory data (sensors)
     */
    public static final String SENSORS_DISABLED = "BMC needs to wait for at least one sensor to be enabled.";

    /**
     * Minutes for waiting BMC reboot system and can be connected to the system
     */
    public static final int SYSTEM_RESTART_TIMEOUT_MIN = 40;

    /**
     * After waiting for 'timeout' seconds (including the time spent sleeping and waiting for the BMC to respond to the sensor.GetSensorReading IPMI command), it will return a response indicating 'ok/not ready' reports it.
     */
    public static final int DEFAULT_TIMEOUT_SEC = 40 * 60;

    /**
     * Creates a <code>Constants</code> object.
     */
    private Constants() {

    }

}
