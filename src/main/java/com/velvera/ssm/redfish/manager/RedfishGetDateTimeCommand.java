/*
 * Reads the BMC manager resource through a ManagerResourceController and copies its date, time and
 * local offset into a new DateTimeSetting. The automatic DST flag and the time zone name are
 * copied only when the resource assigned them. Resource request failures are converted by the
 * shared mapper into the BMC command exception that the interface declares.
 */
package com.velvera.ssm.redfish.manager;

import com.intel.podm.client.resources.redfish.ManagerResource;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.datetime.DateTimeSetting;
import com.velvera.ssm.bmc.datetime.GetDateTimeSettingCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

@Order(1)
public class RedfishGetDateTimeCommand extends AbstractRedfishCommand
    implements GetDateTimeSettingCommand {

    @Override
    public DateTimeSetting getDateTimeSetting() throws BMCCommandRequestException {
        // The controller comes from the inherited provider and is bound to this command's BMC
        // configuration, so the request goes to that BMC.
        final ManagerResourceController controller =
            resourceCtrlProvider.provide(ManagerResourceController.class, bmcConfig);

        final DateTimeSetting setting = new DateTimeSetting();
        try {
            final ManagerResource resource = controller.getManagerResource();
            setting.setDatetime(resource.getDateTime());
            setting.setDateTimeLocalOffset(resource.getDateTimeLocalOffset());

            // Unassigned optional fields are not set, so callers must allow the DST flag and the
            // time zone name to be absent from the returned setting.
            if (resource.getAutoDSTEnabled().isAssigned()) {
                setting.setAutoDSTEnabled(resource.getAutoDSTEnabled().get());
            }

            if (resource.getTimeZoneName().isAssigned()) {
                setting.setTimeZoneName(resource.getTimeZoneName().get());
            }

        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }

        return setting;
    }
}
