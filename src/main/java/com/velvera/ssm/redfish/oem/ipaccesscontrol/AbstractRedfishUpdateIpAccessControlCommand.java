/*
 * Shared base for the two IP access control update commands. It locates the manager's IP access
 * control URI, converts each IpAccessControlData into a FilterRuleParam, and probes whether a
 * filter rules collection can be fetched at that URI. The subclasses choose themselves by that
 * probe: one accepts when it succeeds and the other when it fails.
 */
package com.velvera.ssm.redfish.oem.ipaccesscontrol;

import com.intel.podm.client.resources.redfish.ManagerResource;
import com.intel.podm.common.types.Ref;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.exception.UnsupportedCmdException;
import com.velvera.ssm.bmc.oem.ipaccesscontrol.IpAccessControlData;
import com.velvera.ssm.bmc.oem.ipaccesscontrol.UpdateIpAccessControlCommand;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.manager.FilterRuleParam;
import com.velvera.ssm.redfish.manager.ManagerResourceController;

import java.net.URI;

@Order(1)
public abstract class AbstractRedfishUpdateIpAccessControlCommand extends AbstractRedfishCommand
        implements UpdateIpAccessControlCommand {

    /**
     * An unassigned Ref means the manager exposes no such link, which is reported as
     * UnsupportedCmdException rather than as a request failure.
     */
    protected URI getIpAccessControlUri(ManagerResourceController controller)
            throws UnsupportedCmdException, ResourceRequestException {
        ManagerResource managerResource = controller.getManagerResource();
        Ref<String> ipAccessControlURI = managerResource.getIpAccessControlURI();
        if (!ipAccessControlURI.isAssigned())
            throw new UnsupportedCmdException(bmcConfig);
        return URI.create(ipAccessControlURI.get());
    }

    /**
     * Only address, policy and prefix length are copied into a fresh FilterRuleParam on each call.
     */
    protected FilterRuleParam convertToControllerParam(IpAccessControlData inputData) {
        FilterRuleParam param = new FilterRuleParam();

        param.setAddress(inputData.getAddress());
        param.setPolicy(inputData.getPolicy());
        param.setPrefixLength(inputData.getPrefixLength());

        return param;
    }

    /**
     * Returns true only when both the URI lookup and the GET of the filter rules succeed, and the
     * fetched resource is discarded. Either failure is recorded in errorCollector before false is
     * returned.
     */
    protected boolean isLegacyPlatform(ManagerResourceController controller, ErrorCollector errorCollector) {
        try {
            URI ipAccessControlUri = getIpAccessControlUri(controller);
            controller.getFilterRulesResource(ipAccessControlUri);
            return true;
        } catch (ResourceRequestException | UnsupportedCmdException e) {
            // if ipAccessControlUri not exist or
            // we cannot get access control rules,
            // we'll treat it as not legacy/old platform
            errorCollector.add(this.getClass(), e);
            return false;
        }
    }
}
