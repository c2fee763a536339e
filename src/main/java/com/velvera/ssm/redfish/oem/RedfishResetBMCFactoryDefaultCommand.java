/*
 * Resets a BMC to factory defaults over Redfish. It reads the manager resource to find the manager
 * configuration URI, then posts a request naming the chosen reset option to that URI. If the URI
 * is not assigned, the BMC is reported as unsupported. Redfish request failures are mapped through
 * BmcCmdRequestExceptionMapper.
 */
package com.velvera.ssm.redfish.oem;

import com.intel.podm.client.resources.redfish.ManagerResource;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.UnsupportedBMCException;
import com.velvera.ssm.bmc.oem.ResetBMCFactoryDefaultCommand;
import com.velvera.ssm.bmc.oem.ResetBMCFactoryDefaultParameter;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.manager.ManagerResourceController;

import java.net.URI;

@Order(1)
public class RedfishResetBMCFactoryDefaultCommand extends AbstractRedfishCommand implements ResetBMCFactoryDefaultCommand {

    @Override
    public void execute(ResetBMCFactoryDefaultParameter parameter) throws BMCCommandRequestException {
        ManagerResourceController managerResourceController = resourceCtrlProvider.provide(ManagerResourceController.class, bmcConfig);
        try {
            ManagerResource managerResource = managerResourceController.getManagerResource();
            // The URI is resolved before the request is built, so an unsupported BMC fails without
            // anything being posted.
            String uri = getURI(managerResource);
            ResetFactoryDefaultRequest resetFactoryDefaultRequest = createRequest(parameter.getResetOption().getOptionName());
            // URI.create throws an unchecked IllegalArgumentException for a malformed string, and
            // the catch below does not map it.
            managerResourceController.invokePostAction(URI.create(uri), resetFactoryDefaultRequest);
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    private String getURI(ManagerResource managerResource) throws BMCCommandRequestException {
        if (managerResource.getManagerConfigURI().isAssigned()) {
            return managerResource.getManagerConfigURI().get();
        } else {
            throw new UnsupportedBMCException(bmcConfig);
        }
    }

    private ResetFactoryDefaultRequest createRequest(String optionName) {
        ResetFactoryDefaultRequest resetFactoryDefaultRequest = new ResetFactoryDefaultRequest();
        // The body carries only the option name taken from the parameter's reset option.
        resetFactoryDefaultRequest.setOption(optionName);
        return resetFactoryDefaultRequest;
    }
}
