/*
 * Creates a Redfish administrator account on a blade node through that node's
 * RemoteAccountService. canExecute first applies the base check. It then asks the
 * Cmm6DmtfComplianceResourceController for the blade node locations and probes each node's
 * RemoteAccountService, succeeding at the first node that answers. createAccount posts a request
 * built from the given credential to
 * /redfish/v1/Managers/{bladeNodeId}/RemoteAccountService/Accounts. Both methods obtain their
 * controllers from the inherited resourceCtrlProvider for the same bmcConfig.
 */
package com.velvera.ssm.account.cmm.impl;

import com.velvera.ssm.account.AccountType;
import com.velvera.ssm.account.BmcRoleId;
import com.velvera.ssm.account.CreateAccountRequest;
import com.velvera.ssm.account.cmm.CreateNodeAccountCommand;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.credential.BMCCredential;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.ipmi.util.LoggerUtil;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.cmm.Cmm6DmtfComplianceResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(1)
public class RedfishCreateBladeNodeAccountCommand extends AbstractRedfishCommand implements CreateNodeAccountCommand {
    private static final Logger LOGGER = LoggerFactory.getLogger(RedfishCreateBladeNodeAccountCommand.class);

    private String getLogPrefix() {
        return LoggerUtil.getLogPrefix(bmcConfig);
    }

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        // The base check runs first, so no node is probed when it fails.
        if (!super.canExecute(errorCollector)) {
            return false;
        }

        // get node list
        Cmm6DmtfComplianceResourceController cmmDmtfComplianceResourceController = resourceCtrlProvider
                .provide(Cmm6DmtfComplianceResourceController.class, bmcConfig);

        try {
            List<String> nodeList = cmmDmtfComplianceResourceController.getBladeNodeLocations();
            LOGGER.info("{}all blade locations: {}", getLogPrefix(), nodeList);

            // try to get remote account in each node
            RemoteAccountServiceResourceController remoteAccountServiceResourceController = resourceCtrlProvider
                    .provide(RemoteAccountServiceResourceController.class, bmcConfig);
            // Stops at the first node that answers. For locations [A, B, C] where A fails and B
            // answers, two requests are sent and C is never probed.
            for (String nodeLocation : nodeList) {
                if (anyBladeNodeCanExecuteRemoteAccountApi(nodeLocation, remoteAccountServiceResourceController)) {
                    return true;
                }
            }
        } catch (Exception e) {
            LOGGER.warn("{}Failed to get remote account response. ex: ", getLogPrefix(), e);
            errorCollector.add(CreateNodeAccountCommand.class, e);
            return false;
        }

        // Reached when the location list is empty or no node answered. In that case nothing is
        // added to errorCollector.
        return false;
    }

    /**
     * Checks only the given location. It returns true when the GET completes without a
     * ResourceRequestException, whatever the body says. Any other exception propagates to the
     * catch in canExecute.
     */
    private boolean anyBladeNodeCanExecuteRemoteAccountApi(String bladeNodeLocation, RemoteAccountServiceResourceController controller) {
        try {
            // just try to get remote account service, don't need to check the response
            String remoteAccountServiceResponse = controller.getRemoteAccountService(bladeNodeLocation);
            LOGGER.info("{}response: {}", getLogPrefix(), remoteAccountServiceResponse);
            return true;
        } catch (ResourceRequestException e) {
            // The location fills the second placeholder. The trailing exception is logged by SLF4J
            // as a stack trace.
            LOGGER.warn("{}Failed to get remote account response for location {}. ex: ", getLogPrefix(), bladeNodeLocation, e);
        }
        return false;
    }

    /**
     * Create account
     *
     * @param bmcCredential
     *            credential
     * @param bladeNodeId
     *            node id
     *
     * @throws BMCCommandRequestException
     *             create account failed
     */
    @Override
    public void createAccount(BMCCredential bmcCredential, String bladeNodeId) throws BMCCommandRequestException {
        RemoteAccountServiceResourceController remoteAccountServiceResourceController = resourceCtrlProvider
                .provide(RemoteAccountServiceResourceController.class, bmcConfig);

        // build create account request
        CreateAccountRequest createAccountRequest = new CreateAccountRequest();
        // The new account always gets the caller's username and password, the Administrator role,
        // enabled state and only the Redfish account type.
        createAccountRequest.setUsername(bmcCredential.getUsername());
        createAccountRequest.setPassword(bmcCredential.getPassword());
        createAccountRequest.setRoleId(BmcRoleId.ADMINISTRATOR.getName());
        createAccountRequest.setEnabled(true);
        createAccountRequest.setAccountTypes(List.of(AccountType.REDFISH.getName()));

        try {
            // The response body is ignored; only a ResourceRequestException signals failure.
            remoteAccountServiceResourceController.createAccount(createAccountRequest, bladeNodeId);
        } catch (ResourceRequestException e) {
            // The mapper returns a BMCCommandRequestException built for this bmcConfig, and that
            // exception is thrown.
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }
}
