/*
 * Builds the option set for a BIOS firmware update from what the BMC reports over Redfish.
 * getUpdateBiosArgs starts from a default that preserves only SMBIOS. It then asks whether the
 * board has a root of trust, which drives the backup-image, reboot and staged-update flags. Next
 * it reads the BIOS runtime-update and HII versions from one BmcInfoResourceController, and the
 * HII version switches on extra preserve flags. Each helper changes the args it is given and
 * returns them.
 */
package com.velvera.ssm.redfish.updatefw;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.updatefw.GetUpdateBiosArgsCommand;
import com.velvera.ssm.bmc.updatefw.UpdateBiosArguments;
import com.velvera.ssm.bmc.utilities.BMCInfoUtility;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.bmc.BmcInfoResourceController;
import com.velvera.ssm.redfish.chassis.RedfishGetGUIDCommand;
import com.velvera.ssm.redfish.exceptions.FieldNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

@Order(1)
public class RedfishGetFwUpdateArgsCommand extends AbstractRedfishCommand implements GetUpdateBiosArgsCommand {

    protected static final String NEW_HII_00_00 = "00.00";
    protected static final String NEW_HII_00_01 = "00.01";
    protected static final String NEW_HII_01_00 = "01.00";
    protected static final String NEW_HII_01_01 = "01.01";
    protected static final String BIOS_RUNTIME_UPDATE_01_00 = "01.00";

    /**
     * invoke redfish command to check new hii version
     *
     * @return UpdateBiosArguments
     */
    @Override
    public UpdateBiosArguments getUpdateBiosArgs() throws BMCCommandRequestException {
        // Created before the try so that the FieldNotFoundException handler can return whatever
        // was filled in before the read that failed.
        UpdateBiosArguments args = createDefaultArgs();
        try {
            // If CMM, return a plain args object.
            RedfishGetGUIDCommand getGUIDCommand = new RedfishGetGUIDCommand();
            getGUIDCommand.setBMCInterfaceConfig(bmcConfig);
            if (BMCInfoUtility.get().isCMM(getGUIDCommand.getGUID())) {
                // This is a fresh object, not the default args, so none of the flags set by
                // createDefaultArgs apply to a CMM.
                return new UpdateBiosArguments();
            }

            // check if support RoT
            RedfishCheckIsRoTCommand checkIsRoTCommand = new RedfishCheckIsRoTCommand();
            checkIsRoTCommand.setBMCInterfaceConfig(bmcConfig);
            boolean isRoT = checkIsRoTCommand.isRoT();
            args = setArgsForBackImg(args, isRoT);

            //To check if the bios set to support 'BiosRuntimeUpdate'
            BmcInfoResourceController controller = resourceCtrlProvider.provide(BmcInfoResourceController.class, bmcConfig);
            String biosRuntimeUpdate = controller.getBiosRuntimeUpdate();
            // Staged update needs both a RoT and the runtime-update value "01.00". For example, a
            // RoT with "00.00" leaves stagedUpdate false while backupImg is true.
            setArgsForStagedUpdate(args, isRoT, biosRuntimeUpdate);

            //get the new hii version
            String newHiiVer = controller.getNewHiiVersion();
            // This line is reached only after both version reads succeed, so args returned from
            // the FieldNotFoundException handler never have this flag set here.
            args.setSupportInternalFwVersion(true);
            // Unknown versions fall to default and, like "00.00", add no preserve flags. Example:
            // a RoT, runtime update "01.00" and HII "01.01" give SMBIOS, backup image, staged
            // update and every preserve flag including user default config, with reboot false.
            return switch (newHiiVer) {
                case NEW_HII_00_00 ->  //old hii
                        args;
                case NEW_HII_00_01 ->
                        setArgsForHii00_01(args);
                case NEW_HII_01_00 ->
                        setArgsForHii01_00(args);
                case NEW_HII_01_01 ->
                        setArgsForHii01_01(args);
                default -> args;
            };
        } catch (FieldNotFoundException ex) {
            // A field missing on the BMC is not treated as an error; the partly filled args are
            // returned.
            return args;
        } catch (ResourceRequestException ex) {
            // Request failures are converted to the BMC command exception type that this method
            // declares.
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, ex);
        }
    }

    private UpdateBiosArguments createDefaultArgs() {
        // by default only SMBIOS is preserved
        UpdateBiosArguments args = new UpdateBiosArguments();
        args.setPreserveSMBIOS(true);
        args.setBackupImg(false);
        args.setPreserveOA(false);
        args.setPreserveSetupConfig(false);
        args.setPreserveSetupPassword(false);
        args.setPreserveSecureBootKeys(false);
        args.setPreserveBootOptionsConfig(false);
        args.setReboot(false);
        args.setStagedUpdate(false);

        return args;
    }

    private UpdateBiosArguments setArgsForBackImg(UpdateBiosArguments args, boolean isRoT) {
        // backup image only with RoT; otherwise a reboot is requested
        args.setBackupImg(isRoT);
        args.setReboot(!isRoT);
        return args;
    }

    private static UpdateBiosArguments setArgsForStagedUpdate(UpdateBiosArguments args, boolean isRoT, String biosRuntimeUpdate) {
        // equals is called on the constant, so a null runtime-update value simply yields false.
        args.setStagedUpdate(isRoT && BIOS_RUNTIME_UPDATE_01_00.equals(biosRuntimeUpdate));
        return args;
    }

    private UpdateBiosArguments setArgsForHii00_01(UpdateBiosArguments args) {
        args.setPreserveBootOptionsConfig(true);
        return args;
    }

    private UpdateBiosArguments setArgsForHii01_00(UpdateBiosArguments args) {
        // support Preserve OA Key
        args.setPreserveOA(true);
        args.setPreserveSetupConfig(true);
        args.setPreserveSetupPassword(true);
        args.setPreserveSecureBootKeys(true);
        args.setPreserveBootOptionsConfig(true);
        return args;
    }

    private static UpdateBiosArguments setArgsForHii01_01(UpdateBiosArguments args) {
        // same as 01.00, plus preserving the user default config
        args.setPreserveOA(true);
        args.setPreserveSetupConfig(true);
        args.setPreserveSetupPassword(true);
        args.setPreserveSecureBootKeys(true);
        args.setPreserveBootOptionsConfig(true);
        args.setPreserveUserDefaultConfig(true);
        return args;
    }
}
