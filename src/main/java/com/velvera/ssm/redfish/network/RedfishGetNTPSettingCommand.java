/*
 * Reads the BMC's NTP setting and converts it into an NTPSettingInfo. canExecute passes only when
 * the base checks and NtpUtil's network-protocol NTP support check both succeed. getNTPSetting
 * reads the network protocol resource, the manager's date-time and the manager's auto-DST flag. It
 * then hands these to convert, which fills the enable flag, and to createNTPSetting, which fills
 * up to three servers by list position and a timezone taken from the current UTC offset.
 */
package com.velvera.ssm.redfish.network;

import com.intel.podm.client.resources.redfish.NetworkProtocolResource;
import com.intel.podm.client.resources.redfish.NtpProtocolObject;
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
import java.util.List;
import java.util.Objects;
import java.util.Optional;

@Order(1)
public class RedfishGetNTPSettingCommand extends AbstractRedfishCommand implements GetNTPSettingCommand {

    private static final String NTP_RESOURCE_NOT_AVAILABLE = "NTP resource is not available";

    private static final int PRIMARY_INDEX = 0;
    private static final int SECONDARY_INDEX = 1;
    private static final int TERTIARY_INDEX = 2;

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        if (!super.canExecute(errorCollector)) {
            return false;
        }
        // Reached only when the base checks pass, so the support query runs only for commands that
        // could otherwise execute.
        return NtpUtil.isNetworkProtocolNtpSupport(resourceCtrlProvider, bmcConfig, errorCollector, getClass());
    }

    @Override
    public NTPSettingInfo getNTPSetting() throws BMCCommandRequestException {
        try {
            ManagerResourceController managersController;
            NetworkProtocolResourceController networkProtocolController;

            managersController = resourceCtrlProvider.provide(ManagerResourceController.class, bmcConfig);
            networkProtocolController = resourceCtrlProvider.provide(NetworkProtocolResourceController.class, bmcConfig);

            NetworkProtocolResource ntpResource = networkProtocolController.getNetworkProtocolResource();
            ZonedDateTime zonedDateTime = managersController.getDateTime();
            // A null date-time throws NullPointerException, which the ResourceRequestException
            // catch does not map, so it propagates as is.
            Objects.requireNonNull(zonedDateTime, "zonedDateTime must not be null.");

            Ref<NtpProtocolObject> ntpRef = ntpResource.getNtp();
            if (!ntpRef.isAssigned()) {
                // This is thrown inside the try, so the catch below turns it into a
                // BMCCommandRequestException like any request failure.
                throw new ResourceRequestException(NTP_RESOURCE_NOT_AVAILABLE);
            }

            Ref<Boolean> autoDSTEnabled;
            autoDSTEnabled = managersController.getManagerResource().getAutoDSTEnabled();

            return convert(ntpRef.get(), zonedDateTime, autoDSTEnabled);

        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    private static NTPSettingInfo convert(NtpProtocolObject ntpProtocolObject, ZonedDateTime zonedDateTime, Ref<Boolean> autoDSTEnabled) {
        NTPSettingInfo ntpInfo = new NTPSettingInfo();

        // An absent protocol-enabled value is reported as disabled.
        ntpInfo.setEnable(ntpProtocolObject.isProtocolEnabled().orElse(false));

        return RedfishGetNTPSettingCommand.createNTPSetting(ntpProtocolObject, zonedDateTime, ntpInfo, autoDSTEnabled);
    }

    private static NTPSettingInfo createNTPSetting(NtpProtocolObject ntpProtocolObj, ZonedDateTime zonedDateTime, NTPSettingInfo ntpInfo, Ref<Boolean> autoDSTEnabled) {
        // If the BMC does not report auto-DST, the info object's own default for that field is
        // kept.
        autoDSTEnabled.ifAssigned(ntpInfo::setAutoDayLightSaving);

        // Servers are mapped by position only. A list of two fills primary and secondary and
        // leaves tertiary unset. Entries past the third are ignored, and null entries leave their
        // slot unset.
        ntpProtocolObj.getNtpServers().ifAssigned(ntpServers -> {
            getServerAt(ntpServers, PRIMARY_INDEX).ifPresent(ntpInfo::setPrimaryNTPServer);
            getServerAt(ntpServers, SECONDARY_INDEX).ifPresent(ntpInfo::setSecondaryNTPServer);
            getServerAt(ntpServers, TERTIARY_INDEX).ifPresent(ntpInfo::setTertiaryNTPServer);
        });

        String zoneString = zonedDateTime.getOffset().toString();
        // A zero offset prints as "Z" in java.time, so it is rewritten as "00:00". Other offsets
        // keep their form, for example "+05:30".
        if (ZoneOffset.UTC.toString().equals(zoneString)) {
            zoneString = "00:00";
        }

        ntpInfo.setTimezone(zoneString);

        return ntpInfo;
    }

    private static Optional<String> getServerAt(List<String> servers, int index) {
        // The size check replaces an IndexOutOfBoundsException with an empty result. For example,
        // size 2 with index 2 yields empty.
        return servers.size() > index
                ? Optional.ofNullable(servers.get(index))
                : Optional.empty();
    }
}
