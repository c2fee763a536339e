package com.velvera.ssm.account.cmm.impl;

import com.velvera.ssm.account.CreateAccountRequest;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.response.RedfishResponse;

import jakarta.ws.rs.core.MediaType;

import java.net.URI;

/**
 * Remote Account Service resource controller
 */
public class RemoteAccountServiceResourceController
        extends AbstractResourceController<RemoteAccountServiceResourceController> {

    /**
     * Get Remote Account Service
     *
     * @param bladeNodeId
     *            Blade node id
     * @return response String
     * @throws ResourceRequestException
     *             fail to get Remote Account Service
     */
    public String getRemoteAccountService(String bladeNodeId) throws ResourceRequestException {
        // bladeNodeId goes into the path unescaped; URI.create throws IllegalArgumentException for
        // characters not allowed in a URI, such as spaces.
        URI uri = URI.create(String.format("/redfish/v1/Managers/%s/RemoteAccountService", bladeNodeId));
        return getWebClient().doGet(uri, String.class);
    }

    /**
     * Create account
     *
     * @param createAccountRequest
     *            create account request
     * @param bladeNodeId
     *            blade node id
     * @return response
     * @throws ResourceRequestException
     *             fail to create account
     */
    public RedfishResponse<String> createAccount(CreateAccountRequest createAccountRequest, String bladeNodeId)
            throws ResourceRequestException {
        // The request is posted as JSON to the Accounts collection under the blade's
        // RemoteAccountService, and the raw response body is returned as a String.
        URI uri = URI.create(
                String.format("/redfish/v1/Managers/%s/RemoteAccountService/Accounts", bladeNodeId));
        return getWebClient().doPost(uri, createAccountRequest, MediaType.APPLICATION_JSON_TYPE, String.class);
    }
}
