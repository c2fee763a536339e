/*
 * Holds the user-facing message texts as public String constants that callers refer to by name.
 * The class is final with a private constructor, so it is neither subclassed nor instantiated.
 */
package com.velvera.ssm.common.consts;

public final class Constants { // declare constant message here only; capital letters and '_' symbol only
    /**
     * Several *_MSG constants repeat this sentence literally at their end instead of referencing
     * it, so editing it here does not change them.
     */
    public static final String CHECK_ARTIFACT_FILE = "You can download the artifacts for more details on the errors.";
    /**
     * Same text as FAILED_TO_EXECUTE_COMMAND followed by a space and CHECK_ARTIFACT_FILE, written
     * out as a single literal.
     */
    public static final String EXECUTE_FAILED_MSG = "Failed to execute the command. You can download the artifacts for more details on the errors.";
    public static final String FAILED_TO_REBOOT_THE_SYSTEM = "Failed to reboot the system.";
    public static final String FAILED_TO_POWER_ON_THE_SYSTEM = "Failed to power on the system.";
    public static final String FAILED_TO_EXECUTE_COMMAND = "Failed to execute the command.";
    public static final String FAILED_TO_GRACEFUL_POWER_OFF = "Failed to graceful power off the system.";
    public static final String FAILED_TO_AC_CYCLE = "Failed to perform AC power cycle on the system.";
    public static final String AC_CYCLE_IS_NOT_SUPPORTED = "AC cycle is not supported on this system.";
    /**
     * HANDLE_AC_CYCLE and HANDLE_AC_CYCLE_NOTE are separate full sentences, so any message that
     * combines them must supply its own separator.
     */
    public static final String HANDLE_AC_CYCLE = "Please perform the AC cycle manually, for example by unplugging the power cord and plugging it back in.";
    public static final String HANDLE_AC_CYCLE_NOTE = "Wait at least 50 seconds before reconnecting the power cord to allow the SMC to fully power off and internal capacitors to discharge, ensuring the firmware update takes effect properly.";
    public static final String ROT_COMMAND_NOT_SUPPORTED = "The command is not supported on non-RoT models.";
    public static final String REDFISH_VERSION_NOT_SUPPORTED = "The command is not supported on this redfish version.";
    public static final String VIRTUAL_MEDIA_MEMBER_LIST_EMPTY = "No virtual media was found to unmount ISO.";
    /**
     * Ends with a space so that a reason can be appended directly. For example, this prefix plus
     * "Bad image." gives "Failed to update. Bad image."
     */
    public static final String FAILED_TO_UPDATE_PREFIX_OF_REASON = "Failed to update. ";
    public static final String FAILED_TO_UPLOAD_FILE = "Failed to upload the firmware file.";
    /**
     * The update-phase and upload-phase timeouts have separate texts so the user can tell which
     * wait expired.
     */
    public static final String UPDATE_FW_TIMEOUT = "Timed out for waiting for the firmware to be updated.";
    public static final String UPLOAD_FW_TIMEOUT = "Timed out for waiting for the firmware file to be upload.";
    public static final String UPDATE_FW_FAILED = "Failed to update the firmware. For details on errors, you could download artifacts for reference.";
    /**
     * A narrower alternative to UPDATE_FW_FAILED for when the image is unavailable; unlike that
     * message, it points to no artifacts.
     */
    public static final String UPDATE_FW_FAILED_WITH_INVALID_IMAGE = "Failed to update the firmware due to unavailability of the firmware image.";
    public static final String CRASH_DUMP_FILE_MISSING = "No crash dump file was found on the BMC. For Intel platforms, enable the 'Generate Crash Dump' option and run the command again.";
    public static final String CRASH_DUMP_FAIL_DOWNLOAD_FILE = "Failed to download the crash dump file. Check log for more detail.";
    public static final String DUMP_GPU_LOG_FAILED_MSG = "Failed to collect the GPU log. You can download the artifacts for more details on the errors.";
    public static final String DOWNLOAD_GPU_LOG_FAILED_MSG = "Failed to download the GPU log. You can download the artifacts for more details on the errors.";
    public static final String GPU_LOG_MISSING_MSG = "Failed to locate the GPU log for download. You can download the artifacts for more details on the errors.";
    /**
     * The text covers a file that cannot be parsed, while the next constant covers an import that
     * failed for other reasons.
     */
    public static final String FAILED_TO_PARSE_FILE_MSG = "Failed to import BIOS configuration due to an unexpected file format. Ensure the file is in the correct format and try again.";
    public static final String FAILED_TO_IMPORT_BIOS_CONFIG_MSG = "Failed to import the BIOS configuration file. You can download the artifacts for more details on the errors.";
    public static final String FAILED_TO_EXPORT_BIOS_CFG_MSG = "Failed to export the BIOS configuration file. You can download the artifacts for more details on the errors.";
    /**
     * Private, so code outside the class cannot create instances.
     */
    private Constants() {
        // enforcing object non-instantiability
    }
}
