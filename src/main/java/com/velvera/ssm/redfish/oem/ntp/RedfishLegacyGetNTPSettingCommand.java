/*
 * Reads a BMC's NTP configuration over Redfish and turns it into an NTPSettingInfo. canExecute
 * applies the inherited check first and only then NtpUtil's legacy OEM NTP check. getNTPSetting
 * reads the NTP resource, the manager date-time and AutoDSTEnabled from one
 * ManagerResourceController, then derives the enable flag in one of two ways depending on whether
 * the resource carries a time update mode. Both paths end in createNTPSetting, which fills in
 * daylight saving, the two servers and the timezone offset. Request failures are mapped to
 * BMCCommandRequestException.
 */
package com.velvera.ssm.redfish.oem.ntp;

import com.intel.podm.client.resources.redfish.NTPResource;
import com.intel.podm.common.types.Ref;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.oem.GetNTPSettingCommand;
import com.velvera.ssm.bmc.oem.NTPSettingInfo;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.manager.ManagerResourceController;
import com.velvera.ssm.redfish.oem.NtpUtil;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Objects;

@Order(1)
public class RedfishLegacyGetNTPSettingCommand extends AbstractRedfishCommand implements GetNTPSettingCommand {
    /**
     * Mode value that means NTP is on; convertCMM compares it case-sensitively.
     */
    private static final String NTP = "NTP";

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        if (!super.canExecute(errorCollector)) {
            return false;
        }
        // Reached only when the inherited check passes; NtpUtil gets the error collector and this
        // class so that a failure is recorded against this command.
        return NtpUtil.isLegacyOemNtpSupport(resourceCtrlProvider, bmcConfig, errorCollector, getClass());
    }

    @Override
    public NTPSettingInfo getNTPSetting() throws BMCCommandRequestException {
        try {
            ManagerResourceController controller = resourceCtrlProvider.provide(ManagerResourceController.class, bmcConfig);
            NTPResource ntpResource = controller.getNTPResource();
            ZonedDateTime zonedDateTime = controller.getDateTime();
            Ref<Boolean> autoDSTEnabled = controller.getManagerResource().getAutoDSTEnabled();
            // This check runs after all three reads, so a null date-time fails with
            // NullPointerException only after the requests, and the ResourceRequestException
            // handler below does not catch it.
            Objects.requireNonNull(zonedDateTime, "zonedDateTime must not be null.");

            if (isCMM(ntpResource)) {
                return convertCMM(ntpResource, zonedDateTime, autoDSTEnabled);
            } else {
                return convert(ntpResource, zonedDateTime, autoDSTEnabled);
            }
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * A resource counts as the CMM form whenever TimeUpdateMode is assigned, whatever its value.
     */
    private static boolean isCMM(NTPResource ntpResource) {
        return ntpResource.getTimeUpdateMode().isAssigned();
    }

    private static NTPSettingInfo convertCMM(NTPResource ntpResource, ZonedDateTime zonedDateTime,
            Ref<Boolean> autoDSTEnabled) {

        NTPSettingInfo ntpInfo = new NTPSettingInfo();
        // NTP
        String timeUpdateMode = ntpResource.getTimeUpdateMode().get();
        // For example, "NTP" gives enabled, while any other mode string, including "ntp" in lower
        // case, gives disabled.
        boolean isNTP = NTP.equals(timeUpdateMode);
        ntpInfo.setEnable(isNTP);

        return createNTPSetting(ntpResource, zonedDateTime, ntpInfo, autoDSTEnabled);
    }

    /**
     * Non-CMM form: the enable flag is taken straight from NTPEnable rather than derived from a
     * mode string.
     */
    private static NTPSettingInfo convert(NTPResource ntpResource, ZonedDateTime zonedDateTime,
            Ref<Boolean> autoDSTEnabled) {

        NTPSettingInfo ntpInfo = new NTPSettingInfo();
        // NTP
        ntpInfo.setEnable(ntpResource.getNTPEnable().get());

        return createNTPSetting(ntpResource, zonedDateTime, ntpInfo, autoDSTEnabled);
    }

    private static NTPSettingInfo createNTPSetting(NTPResource ntpResource, ZonedDateTime zonedDateTime,
            NTPSettingInfo ntpInfo, Ref<Boolean> autoDSTEnabled) {
        // Auto Day Light Saving
        if (autoDSTEnabled.isAssigned()) {
            // AutoDSTEnabled from the manager takes precedence, and when it is assigned the
            // resource's DaylightSavingTime is ignored. When neither value is assigned, neither
            // daylight field is set.
            ntpInfo.setAutoDayLightSaving(autoDSTEnabled.get());
        } else if (ntpResource.getDaylightSavingTime().isAssigned()) {
            ntpInfo.setDaylightSaving(ntpResource.getDaylightSavingTime().get());
        }

        // Primary Server
        ntpInfo.setPrimaryNTPServer(ntpResource.getPrimaryNTPServer().get());

        // Secondary Server
        ntpInfo.setSecondaryNTPServer(ntpResource.getSecondaryNTPServer().get());

        // Timezone
        String zoneString = zonedDateTime.getOffset().toString();
        // A zero offset prints as "Z", so it is replaced with "00:00". Other offsets keep their
        // printed form, such as "+08:00" or "-05:30".
        if (zoneString.equals(ZoneOffset.UTC.toString())) {
            zoneString = "00:00";
        }
        ntpInfo.setTimezone(zoneString);

        return ntpInfo;
    }
}
