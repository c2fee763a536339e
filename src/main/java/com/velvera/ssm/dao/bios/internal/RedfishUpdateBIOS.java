/*
 * Flashes the BIOS through the BMC's Redfish interface in two phases. innerFlashBIOS resolves the
 * ROM inside the agent's BIOS ROM folder, builds Redfish connection parameters, uploads the image,
 * then waits for the BMC update task. UploadFwStepHelper and UpdateBIOSHelper share one
 * UpdateBiosParams and one start time, so both phases are timed from the same starting point.
 * Upload must come first, because the update step consumes the task info that the upload helper
 * recorded. Each phase turns its checked exceptions into FlashBIOSInternalException with a
 * one-line message, and progress and verdict lines build up in consoleResult, which is returned on
 * success.
 */
package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.BmcExceptionConverter;
import com.velvera.ssm.bmc.updatefw.UpdateBiosArguments;
import com.velvera.ssm.dao.bios.AgentPathProvider;
import com.velvera.ssm.dao.bios.exception.FlashBIOSInternalException;
import com.velvera.ssm.dao.bios.exception.UpdateBiosFailedWhenTaskDoneException;
import com.velvera.ssm.dao.bios.exception.UploadFwFailedWhenTaskDoneException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.firmware.UpdateBiosParametersResource;
import com.velvera.ssm.repository.flashbios.FlashBIOSHistoryRepository;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeoutException;

/**
 * Update BIOS by SMC-Redfish command.
 */
public class RedfishUpdateBIOS extends BaseFlashBIOS {

    /**
     * Appended after FAILED_TO_UPLOAD_FILE when the BMC upload task finishes in a failed state,
     * giving a hint instead of the raw task detail.
     */
    private static final String UPLOAD_FW_BMC_TASK_FAILED_MSG = "This firmware file may be invalid or incompatible "
            + "with this system.";

    /**
     * Two-slot template: the phase failure text, then the detail, joined by one space, e.g.
     * "Failed to upload the firmware file. <one-line BMC message>".
     */
    private static final String FAILED_MSG_PATTERN = "%s %s";

    /**
     * Redfish operation apply time sent with the update payload, so the BMC applies the image when
     * the update request starts.
     */
    private static final String ON_START_UPDATE_REQUEST = "OnStartUpdateRequest";

    private static final String UPDATE_BIOS_START = ">>>>>  Flash new BIOS >>>>>>";
    private static final String UPDATE_FOR_FILE_MSG = "Initiating update for the BIOS firmware file \"%s\".";
    private static final String START_TO_UPLOAD_MSG = "Waiting for the BIOS firmware to upload...";
    private static final String UPLOAD_SUCCEED_MSG = "Uploaded BIOS firmware file successfully.";
    private static final String START_TO_UPDATE_MSG = "Waiting for the BIOS firmware to be updated...";
    private static final String UPDATE_SUCCEED_MSG = "Updated BIOS successfully.";
    private static final String NOTE_OF_REBOOT_SYSTEM_MSG = "Note: You have to reboot or power up the system for "
            + "the changes to take effect.";
    private static final String UPDATE_SUCCEED_WITH_FILE_MSG = "Update of the BIOS firmware file \"%s\" "
            + "was successful.";

    private static final String FAILED_TO_UPLOAD_FILE = "Failed to upload the firmware file.";

    private static final String FAILED_TO_UPDATE_FILE = "Failed to update the firmware file.";

    private static final String UPDATE_FAILED_WITH_FILE_MSG = "Update of the BIOS firmware file \"%s\" "
            + "failed.";

    /**
     * These values are sent only for options the target reports as supported; backup is sent as
     * false while every preserve flag is sent as true.
     */
    private static final boolean BACKUP_IMG = false;
    private static final boolean PRESERVE_SMBIOS = true;
    private static final boolean PRESERVE_SETUP_CONFIG = true;
    private static final boolean PRESERVE_SETUP_PWD = true;
    private static final boolean PRESERVE_SECURE_BOOT_KEYS = true;
    private static final boolean PRESERVE_BOOT_OPTIONS_CONFIG = true;
    private static final boolean PRESERVE_OA = true;

    private final AgentPathProvider pathProvider;
    private RedfishResourceControllerProvider redfishResourceProvider;
    private BMCCommandProvider bmcCmdProvider;

    public RedfishUpdateBIOS(RedfishResourceControllerProvider redfishResourceProvider,
            FlashBIOSHistoryRepository flashBIOSHistoryRepository,
            BMCCommandProvider bmcCmdProvider) {

        super(flashBIOSHistoryRepository);
        this.redfishResourceProvider = redfishResourceProvider;
        this.bmcCmdProvider = bmcCmdProvider;
        // Created here rather than passed in; parseRomFile relies on it to locate the BIOS ROM
        // folder.
        this.pathProvider = new AgentPathProvider();
    }

    @Override
    protected String innerFlashBIOS(FlashOption option) throws FlashBIOSInternalException {

        // UNKNOWN marks progress lines; only the final success line uses OK and the final failure
        // line uses CRITICAL.
        appendConsoleResult(ExitCodeEnum.UNKNOWN,
                UPDATE_BIOS_START + System.lineSeparator());

        // Runs before the try block, so an IllegalArgumentException for a name outside the ROM
        // folder escapes without any failure lines being appended.
        File file = parseRomFile(option);
        UpdateBiosParams params = getUpdateBiosParams(option, file);

        UploadFwStepHelper uploadFwHelper = new UploadFwStepHelper(redfishResourceProvider, params);
        UpdateBIOSHelper updateBiosHelper = new UpdateBIOSHelper(redfishResourceProvider, bmcCmdProvider, params);

        // Use the start time as a flag, which is used to calculate the total time to wait
        long startTime = System.currentTimeMillis();

        try {
            // Upload firmware file
            appendConsoleResult(ExitCodeEnum.UNKNOWN, String.format(UPDATE_FOR_FILE_MSG, file.getName())
                    + System.lineSeparator());

            appendConsoleResult(ExitCodeEnum.UNKNOWN, START_TO_UPLOAD_MSG);
            // Blocks until the upload ends; any failure throws here, so the update step below is
            // never reached.
            uploadFile(uploadFwHelper, updateBiosHelper,startTime);
            appendConsoleResult(ExitCodeEnum.UNKNOWN, UPLOAD_SUCCEED_MSG
                    + System.lineSeparator());

            // Update firmware
            appendConsoleResult(ExitCodeEnum.UNKNOWN, START_TO_UPDATE_MSG);
            // Receives the same startTime as the upload rather than a fresh one, so both waits
            // share one starting point.
            updateBios(uploadFwHelper, updateBiosHelper, startTime);
            appendConsoleResult(ExitCodeEnum.UNKNOWN, UPDATE_SUCCEED_MSG
                    + System.lineSeparator());

            // Update result
            appendConsoleResult(ExitCodeEnum.UNKNOWN, NOTE_OF_REBOOT_SYSTEM_MSG
                    + System.lineSeparator());

            appendConsoleResult(ExitCodeEnum.OK, String.format(UPDATE_SUCCEED_WITH_FILE_MSG, file.getName()));

        } catch (FlashBIOSInternalException ex) {

            // The cause's message is printed first as its own line, then the CRITICAL verdict
            // naming the file.
            appendConsoleResult(ExitCodeEnum.UNKNOWN, ex.getMessage() + System.lineSeparator());

            appendConsoleResult(ExitCodeEnum.CRITICAL,
                    String.format(UPDATE_FAILED_WITH_FILE_MSG, file.getName()));

            // Rethrown so the caller still sees the failure after the console has recorded it.
            throw ex;
        }

        // consoleResult holds every line appended above, in order.
        return consoleResult.toString();
    }

    /**
     * Builds Redfish connection settings from the option's credentials, address and port. The timeout is
     * passed through in seconds, unchanged.
     */
    protected UpdateBiosParams getUpdateBiosParams(FlashOption option, File file) {

        UpdateBiosParams params = new UpdateBiosParams();
        BmcInterfaceConfig config = BmcInterfaceConfig.custom()
                .withId(option.getId())
                .withPasswd(option.getPwd())
                .withIp(option.getIp())
                .withPort(option.getPort())
                .withProtocol(BmcProtocol.REDFISH).build();
        
        params.setBmcConfig(config);
        // Absolute path, so the image reference does not depend on the process working directory.
        params.setImage(file.getAbsoluteFile());
        params.setTimeout(option.getTimeoutSec());

        return params;
    }

    /**
     * Upload bios firmware file
     * 
     * @param updateBiosHelper
     * @param startTime
     */
    private static void uploadFile(UploadFwStepHelper uploadFwHelper,
                                   UpdateBIOSHelper updateBiosHelper,
                                   long startTime)
            throws FlashBIOSInternalException {

        try {
            // Asks the BMC which update options it supports before uploading, because
            // getUpdateBiosParameters sets only those options.
            UpdateBiosArguments targetSupportArgs = updateBiosHelper.detectUpdateArgs();
            uploadFwHelper.uploadFw(startTime, getUpdateBiosParameters(targetSupportArgs));

        } catch (TimeoutException ex) {

            throw new FlashBIOSInternalException(
                    String.format(FAILED_MSG_PATTERN, FAILED_TO_UPDATE_FILE, "Timed out for waiting for the firmware "
                            + "file to be upload."),
                    ex);

        } catch (BMCCommandRequestException ex) {

            // Collapses the BMC exception chain into one line so it fits after the leading failure
            // text.
            String msg = BmcExceptionConverter.convertBmcExceptionsToOneLineMsg(ex, false);
            throw new FlashBIOSInternalException(
                    String.format(FAILED_MSG_PATTERN, FAILED_TO_UPLOAD_FILE, msg), ex);

        } catch (UploadFwFailedWhenTaskDoneException ex) {

            // The fixed invalid-or-incompatible hint is shown instead of detail from the task
            // exception, which stays attached as the cause.
            throw new FlashBIOSInternalException(
                    String.format(FAILED_MSG_PATTERN, FAILED_TO_UPLOAD_FILE, UPLOAD_FW_BMC_TASK_FAILED_MSG), ex);

        } catch (IOException e) {
            // I/O failures get only the bare upload failure text; the cause is kept for logs.
            throw new FlashBIOSInternalException(FAILED_TO_UPLOAD_FILE, e);
        }
    }

    /**
     * Builds the Redfish update payload: the target is fixed to the BIOS resource of system 1 and
     * the apply time is OnStartUpdateRequest. Each optional flag is set only when the BMC reported
     * support; unsupported ones are not touched here. E.g. a target reporting only
     * isPreserveSMBIOS and isPreserveOA gets PreserveSMBIOS and PreserveOA set to true and nothing
     * else.
     */
    private static UpdateBiosParametersResource getUpdateBiosParameters(UpdateBiosArguments targetSupportArgs) {
        UpdateBiosParametersResource param = new UpdateBiosParametersResource();
        param.addTarget("/redfish/v1/Systems/1/Bios");
        param.setOperationApplyTime(ON_START_UPDATE_REQUEST);
        if (targetSupportArgs.isPreserveSMBIOS()) {
            param.setPreserveSMBIOS(PRESERVE_SMBIOS);
        }

        // When backup is supported it is sent explicitly as false, since BACKUP_IMG is false.
        if (targetSupportArgs.isBackupImg()) {
            param.setBackupBIOS(BACKUP_IMG);
        }

        if (targetSupportArgs.isPreserveBootOptionsConfig()) {
            param.setPreserveBOOTCONF(PRESERVE_BOOT_OPTIONS_CONFIG);
        }

        if (targetSupportArgs.isPreserveSetupConfig()) {
            param.setPreserveSETUPCONF(PRESERVE_SETUP_CONFIG);
        }

        if (targetSupportArgs.isPreserveSetupPassword()) {
            param.setPreserveSETUPPWD(PRESERVE_SETUP_PWD);
        }

        if (targetSupportArgs.isPreserveSecureBootKeys()) {
            param.setPreserveSECBOOTKEY(PRESERVE_SECURE_BOOT_KEYS);
        }

        if (targetSupportArgs.isPreserveOA()) {
            param.setPreserveOA(PRESERVE_OA);
        }

        return param;
    }

    /**
     * Update BIOS
     * 
     * @param updateBiosHelper
     * @param startTime
     * @throws FlashBIOSInternalException
     */
    private static void updateBios(UploadFwStepHelper uploadFwHelper,
                                   UpdateBIOSHelper updateBiosHelper,
                                   long startTime)
            throws FlashBIOSInternalException {

        try {

            // Needs the task info recorded by uploadFw, so this may run only after uploadFile
            // returned normally.
            updateBiosHelper.update(startTime, uploadFwHelper.getTaskInfo());

        } catch (BMCCommandRequestException ex) {

            String msg = BmcExceptionConverter.convertBmcExceptionsToOneLineMsg(ex, false);
            throw new FlashBIOSInternalException(
                    String.format(FAILED_MSG_PATTERN, FAILED_TO_UPDATE_FILE, msg), ex);

        } catch (TimeoutException ex) {

            throw new FlashBIOSInternalException(
                    String.format(FAILED_MSG_PATTERN, FAILED_TO_UPDATE_FILE, "Timed out for waiting for the firmware "
                            + "to be updated."),
                    ex);

        } catch (UpdateBiosFailedWhenTaskDoneException ex) {
            // No detail beyond the fixed update failure text; the task exception stays attached as
            // the cause.
            throw new FlashBIOSInternalException(FAILED_TO_UPDATE_FILE, ex);
        }
    }

    /**
     * Resolves the requested name against the BIOS ROM folder and rejects any name that, after
     * normalization, leaves the folder, such as "../x.rom", or names the folder itself, such as
     * ".".
     */
    @Override
    protected File parseRomFile(FlashOption option) {
        String filename = option.getRomFile();
        // The returned File uses this unnormalized join; the normalized forms below serve only the
        // containment check.
        String romFile = Paths.get(pathProvider.getBIOSRomPath().toString(), filename)
                .toString();
        Path base = Paths.get(pathProvider.getBIOSRomPath().toString()).toAbsolutePath().normalize();
        Path rom = Paths.get(romFile).toAbsolutePath().normalize();
        // Path.startsWith compares whole name elements, so a sibling folder such as roms2 is not
        // treated as inside roms.
        if (!rom.startsWith(base) || rom.equals(base)) {
            throw new IllegalArgumentException("Invalid ROM file: " + filename);
        }
        return new File(romFile);
    }
}
