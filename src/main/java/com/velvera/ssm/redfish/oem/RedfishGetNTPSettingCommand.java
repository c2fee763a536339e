/*
 * Builds an NTPSettingInfo from the manager controller's NTP resource, current date time and
 * AutoDSTEnabled flag. It picks one of two response shapes by whether the NTP resource carries
 * TimeUpdateMode, then fills in the shared daylight saving, server and timezone fields.
 */
package com.velvera.ssm.redfish.oem;

import com.intel.podm.client.resources.redfish.NTPResource;
import com.intel.podm.common.types.Ref;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.oem.GetNTPSettingCommand;
import com.velvera.ssm.bmc.oem.NTPSettingInfo;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.manager.ManagerResourceController;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Objects;

@Order(1)
public class RedfishGetNTPSettingCommand
        extends AbstractRedfishCommand
        implements GetNTPSettingCommand {
    private static final String NTP = "NTP";

    @Override
    public NTPSettingInfo getNTPSetting() throws BMCCommandRequestException {
        try {
            ManagerResourceController controller =
                    resourceCtrlProvider.provide(ManagerResourceController.class, bmcConfig);
            NTPResource ntpResource = controller.getNTPResource();
            ZonedDateTime zonedDateTime = controller.getDateTime();
            Ref<Boolean> autoDSTEnabled =
                    controller.getManagerResource().getAutoDSTEnabled();

            // The check runs only after all three requests have completed.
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
     * The presence of TimeUpdateMode alone selects this shape; its value is not examined here.
     */
    private static boolean isCMM(NTPResource ntpResource) {
        return ntpResource.getTimeUpdateMode().isAssigned();
    }

    private static NTPSettingInfo convertCMM(
            NTPResource ntpResource, ZonedDateTime zonedDateTime, Ref<Boolean> autoDSTEnabled) {
        NTPSettingInfo ntpInfo = new NTPSettingInfo();
        String timeUpdateMode = ntpResource.getTimeUpdateMode().get();
        // NTP is enabled only on an exact, case-sensitive match, so "ntp" or any other mode gives
        // disabled.
        boolean isNTP = NTP.equals(timeUpdateMode);
        ntpInfo.setEnable(isNTP);
        return createNTPSetting(ntpResource, zonedDateTime, ntpInfo, autoDSTEnabled);
    }

    private static NTPSettingInfo convert(
            NTPResource ntpResource, ZonedDateTime zonedDateTime, Ref<Boolean> autoDSTEnabled) {
        NTPSettingInfo ntpInfo = new NTPSettingInfo();
        ntpInfo.setEnable(ntpResource.getNTPEnable().get());
        return createNTPSetting(ntpResource, zonedDateTime, ntpInfo, autoDSTEnabled);
    }

    private static NTPSettingInfo createNTPSetting(
            NTPResource ntpResource,
            ZonedDateTime zonedDateTime,
            NTPSettingInfo ntpInfo,
            Ref<Boolean> autoDSTEnabled) {
        // AutoDSTEnabled takes precedence: when it is assigned, DaylightSavingTime is ignored, and
        // when neither is assigned, neither daylight field is set.
        if (autoDSTEnabled.isAssigned()) {
            ntpInfo.setAutoDayLightSaving(autoDSTEnabled.get());
        } else if (ntpResource.getDaylightSavingTime().isAssigned()) {
            ntpInfo.setDaylightSaving(ntpResource.getDaylightSavingTime().get());
        }
        ntpInfo.setPrimaryNTPServer(ntpResource.getPrimaryNTPServer().get());
        ntpInfo.setSecondaryNTPServer(ntpResource.getSecondaryNTPServer().get());
        // The offset prints as text such as "+05:30". UTC is rewritten to "00:00", which has no
        // sign, unlike every other offset.
        String zoneString = zonedDateTime.getOffset().toString();
        if (zoneString.equals(ZoneOffset.UTC.toString())) {
            zoneString = "00:00"; // UTC offset prints as "Z"
        }
        ntpInfo.setTimezone(zoneString);
        return ntpInfo;
    }
}
