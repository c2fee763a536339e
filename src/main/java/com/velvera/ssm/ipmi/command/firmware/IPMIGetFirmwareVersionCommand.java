/*
 * Reads the BMC's device information over an IPMI session and formats it as a firmware version
 * string. getFirmwareVer runs getFirmwareVerInternal through IpmiCommandInvoker with this
 * command's config and session handler, and converts IPMIRuntimeException into
 * BMCCommandRequestException. handleFwVersion builds a major.minor string and, when the device
 * reports auxiliary revision info, appends a build number and possibly a patch number taken from
 * the auxiliary firmware revision bytes.
 */
package com.velvera.ssm.ipmi.command.firmware;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.firmware.GetFirmwareVersionCommand;
import com.velvera.ssm.bmc.utilities.VersionConverter;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

@Order(3)
public class IPMIGetFirmwareVersionCommand extends AbstractIPMICommand implements GetFirmwareVersionCommand {

    /**
     * Indexes into the array returned by getAuxiliaryFirmwareRevisionInfo, so that array must hold
     * at least four bytes whenever patch support is detected.
     */
    private static final int PATCH_VERSION_NUMBER_POSITION = 3;
    private static final int BUILD_VERSION_NUMBER_POSITION = 0;

    @Override
    public String getFirmwareVer() throws BMCCommandRequestException {
        try {
            return IpmiCommandInvoker.get().withConfig(ipmiConfig)
                    .withSessionHandler(sessionControllerHandler).invoke(
                            IPMIGetFirmwareVersionCommand::getFirmwareVerInternal
                    );
        }
        catch(IPMIRuntimeException e) {
            throw ExceptionConverter.map(bmcConfig, e);
        }

    }

    /**
     * A null device means getDevice failed, and the message center's current message becomes the
     * exception text.
     */
    private static String getFirmwareVerInternal(IPMIInterface iface) {
        IPMIGlobalCommand gCommand = new IPMIGlobalCommand(iface);
        DeviceInfo device = gCommand.getDevice();
        if (device == null) {
            String errorMessage = MessageCenter.getInstance().getMessage();
            throw new IPMIRuntimeException(errorMessage);
        }
        return handleFwVersion(device);
    }

    private static String applyBuildVersionNumber(DeviceInfo device, String fwVersion) {
        return StringUtil.apendStrings(fwVersion, ".", ByteUtility.byteToHex(device.getAuxiliaryFirmwareRevisionInfo()[BUILD_VERSION_NUMBER_POSITION]));
    }

    private static String applyPatchVersionNumber(DeviceInfo device, String fwVersion) {
        return StringUtil.apendStrings(fwVersion, ".", ByteUtility.byteToHex(device.getAuxiliaryFirmwareRevisionInfo()[PATCH_VERSION_NUMBER_POSITION]));
    }

    private static boolean isSupportPatchVersion(DeviceInfo device) {
        // Only the low nibble of the device revision counts: 0x12 gives 2, so a patch number is
        // appended, while 0x11 gives 1, so it is not.
        return (((device.getDeviceRevision() & (0x0F))) == 2);
    }

    private static String applyAuxiliaryFwVersion(DeviceInfo device, String fwVersion) {
        String version = applyBuildVersionNumber(device, fwVersion);
        // The build number is always appended first, giving major.minor.build or
        // major.minor.build.patch.
        return isSupportPatchVersion(device)?  applyPatchVersionNumber(device, version) : version;
    }

    private static String handleFwVersion(DeviceInfo device) {
        // The major revision passes through VersionConverter and is padded to two digits: a result
        // of 3 gives "03", while 123 stays "123". The minor revision is written with byteToHex.
        final int fwRev1 = VersionConverter.convert(device.getFirmwareRevision1());
        final byte fwRev2 = device.getFirmwareRevision2();
        String fwVersion = String.format("%02d", fwRev1) + "." + ByteUtility.byteToHex(fwRev2);
        return device.usingAuxiliaryFWVesion?  applyAuxiliaryFwVersion(device, fwVersion) : fwVersion;
    }
}
