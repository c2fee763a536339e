/*
 * Updates the BMC's offset, DST flag and time zone name with one write to the manager resource.
 * First it reads the BMC's allowable time zones and tries to replace the requested name and offset
 * with a matching allowed entry. The requested name and offset are used unchanged when there is no
 * allowable list, the name is null or has no "(UTC±hh:mm) name" prefix, nothing matches, or the
 * match carries no offset. Resource request failures from the read or the write are mapped to the
 * BMC command exception.
 */
package com.velvera.ssm.redfish.manager;

import com.intel.podm.common.types.Ref;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.datetime.DateTimeSettingCommandResource;
import com.velvera.ssm.bmc.datetime.UpdateDateTimeParameter;
import com.velvera.ssm.bmc.datetime.UpdateDateTimeSettingCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Order(1)
public class RedfishUpdateDateTimeCommand extends AbstractRedfishCommand
    implements UpdateDateTimeSettingCommand {

    /**
     * Group 1 captures the signed offset and group 2 captures the rest after optional whitespace.
     * For example, "(UTC+08:00) Taipei" gives "+08:00" and "Taipei". find() is used, so text may
     * come before the parenthesis.
     */
    private final static Pattern timeZonePattern = Pattern.compile("\\(UTC([+-]\\d{2}:\\d{2})\\)\\s*(.+)");

    private static final int TIME_ZONE_NAME_GROUP = 2;
    private static final int TIME_OFFSET_GROUP = 1;

    @Override
    public void updateDateTimeSetting(UpdateDateTimeParameter parameter)
        throws BMCCommandRequestException {

        final ManagerResourceController controller =
            resourceCtrlProvider.provide(ManagerResourceController.class, bmcConfig);

        try {
            // The time zone is resolved first because resolveTimeZone makes its own GET of the
            // manager resource, so each update is a read followed by a write.
            final TimeZone timeZone = resolveTimeZone(controller, parameter);
            final DateTimeSettingCommandResource resource = createResource(timeZone, parameter.getAutoDSTEnabled());
            controller.updateDatetimeResource(resource);

        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    private record TimeZone(String timeZone, String offset) {}

    /*
     Matches the requested time zone name against the BMC's allowable time zones and takes
     the offset from the matched entry; falls back to the parameter values otherwise.
    */
    private static TimeZone resolveTimeZone(
        ManagerResourceController controller, UpdateDateTimeParameter parameter
    ) throws ResourceRequestException {

        final Ref<List<String>> allowableTimeZoneRef =
            controller.getManagerResource().getAllowableTimeZone();

        // With no allowable list from the BMC, or no requested name, there is nothing to match
        // against, so the parameter values pass through as given.
        if (!allowableTimeZoneRef.isAssigned()
            || parameter.getTimeZoneName() == null
        ) {
            return buildTimeZoneWithParameter(parameter);
        }

        // The requested name must itself use the "(UTC±hh:mm) name" form, and only the part after
        // the offset is used for matching.
        final Optional<String> timeZoneName =
            parseTimeZoneName(parameter.getTimeZoneName(), TIME_ZONE_NAME_GROUP);
        if (timeZoneName.isEmpty()) {
            return buildTimeZoneWithParameter(parameter);
        }

        final List<String> allowableTimeZone = allowableTimeZoneRef.get();
        // This is a substring match, so the first allowable entry containing the trimmed name
        // wins. A short name such as "Taipei" matches "(UTC+08:00) Taipei", and list order decides
        // when several entries contain it.
        final Optional<String> matchedTimeZone = allowableTimeZone.stream()
            .filter(entry -> entry.contains(timeZoneName.get().trim())).findFirst();
        if (matchedTimeZone.isEmpty()) {
            return buildTimeZoneWithParameter(parameter);
        }

        // The offset comes from the matched allowable entry and not from the parameter, so the
        // BMC's own offset for that zone is sent.
        final Optional<String> localOffset = parseTimeZoneName(matchedTimeZone.get(), TIME_OFFSET_GROUP);
        if (localOffset.isEmpty()) {
            return buildTimeZoneWithParameter(parameter);
        }

        // The whole matched entry, prefix included, becomes the time zone name sent to the BMC.
        return new TimeZone(matchedTimeZone.get(), localOffset.get());
    }

    private static TimeZone buildTimeZoneWithParameter(UpdateDateTimeParameter parameter) {
        // Either value may be null here, and it is passed to the resource as it is.
        return new TimeZone(parameter.getTimeZoneName(), parameter.getDateTimeLocalOffset());
    }

    private static DateTimeSettingCommandResource createResource(TimeZone timeZone, Boolean autoDstEnabled) {
        final DateTimeSettingCommandResource resource = new DateTimeSettingCommandResource();
        resource.setDateTimeLocalOffset(timeZone.offset());
        resource.setAutoDSTEnabled(autoDstEnabled);
        resource.setTimeZoneName(timeZone.timeZone());
        return resource;
    }

    /**
     * Returns the given group of the first pattern match in the string, or empty when the string
     * has no "(UTC±hh:mm)" prefix followed by a name.
     */
    private static Optional<String> parseTimeZoneName(String timeZone, int group) {
        final Matcher matcher = timeZonePattern.matcher(timeZone);
        if (matcher.find()) {
            return Optional.of(matcher.group(group));
        }

        return Optional.empty();
    }

}
