/*
 * Each operation resolves the node manager again through getNMResource, which GETs
 * /redfish/v1/Managers/1 and follows its node manager supplier, so nothing is cached between
 * calls. clearAllPolicies then POSTs an empty body to the action URI the resource gives, while
 * updatePolicy PATCHes the resource's own URI. Failed requests surface as
 * ResourceRequestException, and a missing or other-kind node manager as ResourceNotFoundException.
 */
package com.velvera.ssm.redfish.nm;

import com.intel.podm.client.WebClientRequestException;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.redfish.ManagerResource;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.client.ResourceRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * The legacy node manager (#SmcNodeManager) linked from /redfish/v1/Managers/1: reads it, clears
 * its policies and rewrites a policy's power limit.
 */
public class NMResourceController extends AbstractResourceController<NMResourceController> {

    /**
     * Follows the manager's node manager link on every call.
     *
     * @throws ResourceNotFoundException when the manager links no node manager, or links one that
     *             is not the legacy kind
     */
    public NMResource getNMResource() throws ResourceRequestException {
        ManagerResource manager = getWebClient().doGet(URI.create("/redfish/v1/Managers/1"), ManagerResource.class);
        ExternalServiceResource nodeManager;
        try {
            nodeManager = manager.getNodeManagerResourceSupplier().get();
        } catch (WebClientRequestException e) {
            // A supplier failure caused by IllegalStateException is read as the link being absent;
            // any other cause is passed through the mapper as a request error.
            if (e.getCause() instanceof IllegalStateException) {
                throw new ResourceNotFoundException(e);
            }
            throw ResourceRequestExceptionMapper.map(e);
        }
        // The supplier may return another ExternalServiceResource type; only an NMResource passes,
        // and the cast below relies on this check.
        if (!(nodeManager instanceof NMResource)) {
            throw new ResourceNotFoundException();
        }
        return (NMResource) nodeManager;
    }

    public void clearAllPolicies() throws ResourceRequestException {
        // Map.of() sends an empty JSON object as the action body; the manager GET always runs
        // before the POST.
        invokePostAction(getNMResource().getClearAllPoliciesUri(), Map.of());
    }

    /**
     * PATCHes the node manager with the policy's new power limit.
     */
    public void updatePolicy(String domainId, int policyId, int powerLimit) throws ResourceRequestException {
        NMResource nodeManager = getNMResource();
        // Map.of rejects null values, so a null domainId throws NullPointerException before any
        // request; updatePolicy("0", 1, 250) sends
        // {"Policy":[{"DomainID":"0","PolicyID":1,"PowerLimit":250}]}, with key order unspecified.
        Map<String, Object> policy = Map.of("DomainID", domainId, "PolicyID", policyId, "PowerLimit", powerLimit);
        getWebClient().doPatch(nodeManager.getUri(), Map.of("Policy", List.of(policy)));
    }
}
