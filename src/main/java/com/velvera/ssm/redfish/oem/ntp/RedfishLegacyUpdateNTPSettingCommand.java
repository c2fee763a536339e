/*
 * Writes NTP settings to a BMC through the legacy OEM Redfish NTP resource. canExecute uses the
 * same two-step check as the matching get command. updateNTPSetting copies four parameter fields
 * into a LegacyNTPSettingCommandResource and reads the current NTP resource's URI. It then sends
 * the update to that URI and hands the response to NtpUtil's task wait before returning. A
 * ResourceRequestException from the lookup, the update or the wait becomes a
 * BMCCommandRequestException.
 */
package com.velvera.ssm.redfish.oem.ntp;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.oem.ntp.LegacyNTPSettingCommandResource;
import com.velvera.ssm.bmc.oem.ntp.UpdateNTPParameter;
import com.velvera.ssm.bmc.oem.ntp.UpdateNTPSettingCommand;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.manager.ManagerResourceController;
import com.velvera.ssm.redfish.oem.NtpUtil;
import com.velvera.ssm.redfish.response.ActionResponse;
import com.velvera.ssm.redfish.response.RedfishResponse;

import java.net.URI;

@Order(1)
public class RedfishLegacyUpdateNTPSettingCommand extends AbstractRedfishCommand implements UpdateNTPSettingCommand {

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        if (!super.canExecute(errorCollector)) {
            return false;
        }
        return NtpUtil.isLegacyOemNtpSupport(resourceCtrlProvider, bmcConfig, errorCollector, getClass());
    }

    @Override
    public void updateNTPSetting(UpdateNTPParameter parameter) throws BMCCommandRequestException {
        // The controller is obtained outside the try, so failures from provide are not mapped by
        // the handler below.
        ManagerResourceController controller =
                resourceCtrlProvider.provide(ManagerResourceController.class, bmcConfig);
        LegacyNTPSettingCommandResource resource = createNTPResource(parameter);
        try {
            // The target URI is read from the live NTP resource instead of being built, which
            // costs one GET before the update.
            URI uri = controller.getNTPResource().getUri();
            RedfishResponse<ActionResponse> redfishResponse = controller.updateNTPResource(uri, resource);
            // Passes the update response, provider and config to NtpUtil so this method returns
            // only after its update-task wait.
            NtpUtil.waitUpdateNtpTaskDone(redfishResponse, resourceCtrlProvider, bmcConfig);
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * Only the daylight saving flag, NTP enable and the two servers are copied, as given; no
     * timezone is sent.
     */
    private static LegacyNTPSettingCommandResource createNTPResource(UpdateNTPParameter parameter) {
        LegacyNTPSettingCommandResource resource = new LegacyNTPSettingCommandResource();
        resource.setDaylightSavingTime(parameter.isDaylightSavingTime());
        resource.setNtpEnable(parameter.isNtpEnable());
        resource.setPrimaryNtpServer(parameter.getPrimaryNtpServer());
        resource.setSecondaryNtpServer(parameter.getSecondaryNtpServer());
        return resource;
    }
}
