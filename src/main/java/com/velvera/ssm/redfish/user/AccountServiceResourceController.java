/*
 * Reads and changes BMC accounts through the Redfish AccountService. Most operations first find
 * the account whose UserName equals the configured login, using getAccountResourceByBMCUserName.
 * That method lists the Accounts collection and fetches its members one by one. Password change
 * and privilege lookup then act on the account it finds.
 */
package com.velvera.ssm.redfish.user;

import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.client.resources.redfish.AccountResource;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.exceptions.FieldNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;
import java.util.Optional;

public class AccountServiceResourceController extends AbstractResourceController<AccountServiceResourceController> {

    public AccountResource getAccountResource(ODataId odataId) throws ResourceRequestException {
        return getWebClient().doGet(odataId.toUri(), AccountResource.class);
    }

    public MembersListResource getAccountResource() throws ResourceRequestException {
        return getWebClient().doGet(URI.create("/redfish/v1/AccountService/Accounts"), MembersListResource.class);
    }

    public boolean changeBMCPassword(String password) throws ResourceRequestException {
        // Returns false without sending a PATCH when no account matches the configured user name.
        Optional<AccountResource> account = getAccountResourceByBMCUserName();
        if (account.isPresent()) {
            var request = new ChangeBMCPasswordRequest();

            request.setPassword(password);
            // The PATCH goes to the account's own @odata.id, not to a path built from a numeric
            // id.
            getWebClient().doPatch(URI.create(account.get().getOdataId()), request);
            return true;
        }
        return false;
    }

    public String getPrivilege() throws ResourceRequestException {
        Optional<AccountResource> accountOptional = getAccountResourceByBMCUserName();
        if (accountOptional.isPresent()) {
            AccountResource account = accountOptional.get();
            return account.getRoleId().get().toString();

        } else {
            // When no account matches, the privilege is empty, so checkAdmin then returns false.
            return "";
        }
    }

    public boolean checkAdmin() throws ResourceRequestException {
        // This is an exact, case-sensitive match on the role id text.
        return getPrivilege().equals("Administrator");
    }

    /**
     * get AccountResource of the configured BMC user
     *
     * @return AccountResource
     * @throws ResourceRequestException
     */
    public Optional<AccountResource> getAccountResourceByBMCUserName() throws ResourceRequestException {
        MembersListResource accounts = getAccountResource();
        for (ODataId oId : accounts.getMembers()) {
            // One GET is sent per member until a match is found, so the cost grows with the number
            // of accounts listed before the configured one.
            AccountResource account = getAccountResource(oId);
            // An account without a UserName aborts the whole search instead of being skipped.
            String username = account.getUserName().orElseThrow(() -> new FieldNotFoundException("UserName"));
            if (username.equals(getUsername())) {
                return Optional.of(account);
            }
        }
        return Optional.empty();
    }

    /**
     * delete the account
     *
     * @param userId, id of the account in AccountService
     * @throws ResourceRequestException
     */
    public void deleteAccount(int userId) throws ResourceRequestException {
        // The target path is the Accounts collection path, a slash and the numeric id.
        String taskUri = StringUtil.apendStrings("/redfish/v1/AccountService/Accounts", "/", userId);

        deleteResource(URI.create(taskUri));
    }
}
