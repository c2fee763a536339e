/*
 * Deletes, on the BMC, the account that the account controller finds for the configured BMC user
 * name. That user's sessions are deleted first. Lookup, session removal and account deletion all
 * use controllers from resourceCtrlProvider bound to bmcConfig. A ResourceRequestException at any
 * step becomes a BMCCommandRequestException. If no account matches, nothing is deleted and no
 * error is raised.
 */
package com.velvera.ssm.account.cmm.impl;

import com.intel.podm.client.resources.redfish.AccountResource;
import com.velvera.ssm.account.cmm.DeleteAccountCommand;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.session.Session;
import com.velvera.ssm.redfish.session.SessionServiceResourceController;
import com.velvera.ssm.redfish.user.AccountServiceResourceController;

import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(1)
public class RedfishDeleteAccountCommand extends AbstractRedfishCommand implements DeleteAccountCommand {
    private static final Logger LOGGER = LoggerFactory.getLogger(RedfishDeleteAccountCommand.class);

    /**
     * Delete account
     *
     * @throws BMCCommandRequestException
     *             delete account failed
     */
    @Override
    public void deleteSelfAccount() throws BMCCommandRequestException {
        try {
            AccountServiceResourceController accountServiceResourceController = resourceCtrlProvider
                    .provide(AccountServiceResourceController.class, bmcConfig);
            Optional<AccountResource> optAccount = accountServiceResourceController.getAccountResourceByBMCUserName();
            // An absent account makes the whole call a no-op.
            if (optAccount.isPresent()) {
                LOGGER.info("Found User {} on User ID {}", bmcConfig.getId(), optAccount.get().getId());
                // The account id must be a decimal string, e.g. "3" becomes 3. Otherwise parseInt
                // throws NumberFormatException, which is not caught here and escapes unmapped.
                int id = Integer.parseInt(optAccount.get().getId());
                // Sessions go first. If deleting them fails, the exception skips deleteAccount and
                // the account remains.
                deleteSessions();
                accountServiceResourceController.deleteAccount(id);
            }
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * Delete account sessions
     *
     * @throws ResourceRequestException
     *             fail to delete sessions
     */
    private void deleteSessions() throws ResourceRequestException {
        SessionServiceResourceController sessionServiceResourceController = resourceCtrlProvider
                .provide(SessionServiceResourceController.class, bmcConfig);
        // The predicate keeps sessions whose user name equals the session controller's own
        // username.
        List<Session> sessions = sessionServiceResourceController.getSessionIdsByUserName(
                userName -> sessionServiceResourceController.getUsername().equals(userName));
        // Sessions are deleted one at a time. A failure stops the loop, so later sessions are left
        // in place.
        for (Session session : sessions) {
            LOGGER.info("Found Username {} on Session ID {}", bmcConfig.getId(), session.getSessionID());
            sessionServiceResourceController.deleteSession(session.getSessionID());
        }
    }
}
