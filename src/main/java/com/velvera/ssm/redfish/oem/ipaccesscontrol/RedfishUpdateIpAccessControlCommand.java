/*
 * Updates the IP access control list on platforms where the filter rules probe fails, sending all
 * requested rules together in one IpAccessControlRulesParam to the access control URI. It caches
 * its lazily provided controller and maps request failures in the same way as the legacy command,
 * but it never deletes rules one by one.
 */
package com.velvera.ssm.redfish.oem.ipaccesscontrol;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.oem.ipaccesscontrol.IpAccessControlData;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.manager.FilterRuleParam;
import com.velvera.ssm.redfish.manager.IpAccessControlRulesParam;
import com.velvera.ssm.redfish.manager.ManagerResourceController;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

@Order(1)
public class RedfishUpdateIpAccessControlCommand extends AbstractRedfishUpdateIpAccessControlCommand {

    ManagerResourceController controller;

    /**
     * Check if this command is allowed to execute or not
     */
    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        if (super.canExecute(errorCollector)) {
            if (controller == null) {
                controller = resourceCtrlProvider.provide(ManagerResourceController.class, bmcConfig);
            }
            // Negates the same probe the legacy command uses, so for a given probe outcome only
            // one of the two commands accepts. A failed probe is still added to errorCollector,
            // even though here it means this command can run.
            return !isLegacyPlatform(controller, errorCollector);
        }
        return false;
    }

    @Override
    public void updateIpAccessControlSetting(List<IpAccessControlData> inputData) throws BMCCommandRequestException {

        // parameters check
        if (inputData == null || inputData.isEmpty())
            return;

        // initialize
        if (controller == null) {
            controller = resourceCtrlProvider.provide(ManagerResourceController.class, bmcConfig);
        }

        try {
            URI ipAccessControlUri = getIpAccessControlUri(controller);
            // The list keeps the input order of the rules.
            List<FilterRuleParam> allRules = new ArrayList<>();
            for (IpAccessControlData data : inputData) {
                allRules.add(convertToControllerParam(data));
            }

            IpAccessControlRulesParam ipAccessControlRulesParam = new IpAccessControlRulesParam();
            ipAccessControlRulesParam.setRules(allRules);
            // The whole list goes in a single call, so three inputs yield one request carrying
            // three rules.
            controller.updateIpAccessControlResource(ipAccessControlUri, ipAccessControlRulesParam);

        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }
}
