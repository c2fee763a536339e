package com.velvera.ssm.redfish.network;

import com.google.common.collect.ImmutableMap;
import com.intel.podm.client.resources.redfish.NetworkProtocolResource;
import com.velvera.ssm.bmc.network.UpdateSsdpSettingParameter;
import com.velvera.ssm.bmc.oem.ntp.UpdateNetworkProtocolNtpResource;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.response.ActionResponse;
import com.velvera.ssm.redfish.response.RedfishResponse;

import java.net.URI;

/**
 * This controller is responsible for the management of the
 * NetworkProtocolResource BMC resource.
 */
public class NetworkProtocolResourceController extends AbstractResourceController<NetworkProtocolResourceController> {

    /**
     * These are the top-level property names of the PATCH body, so each update touches only its
     * own protocol section.
     */
    private static final String SSDP = "SSDP";
    private static final String NTP = "NTP";

    /**
     * Returns the Network Protocol resource as read from the BMC.
     *
     * @return The network protocol resource.
     * @throws ResourceRequestException
     */
    public NetworkProtocolResource getNetworkProtocolResource() throws ResourceRequestException {
        // The manager id is fixed at "1", so this always addresses the first manager's network
        // protocol resource.
        return getWebClient().doGet(URI.create("/redfish/v1/Managers/1/NetworkProtocol"), NetworkProtocolResource.class);
    }
    
    /**
     * Updates a network protocol NTP resource.
     *
     * @param resource The resource is updated.
     * @throws ResourceRequestException
     */
    public RedfishResponse<ActionResponse> updateNTPSettingResource(UpdateNetworkProtocolNtpResource resource) throws ResourceRequestException {
        // The response is returned so the caller can wait on the task the BMC starts for this
        // update.
        return getWebClient().doPatch(URI.create("/redfish/v1/Managers/1/NetworkProtocol"),
        		initNetworkProtocolMap(NTP, resource), ActionResponse.class);
    }
    
    /**
     * Updates the SSDP setting of the network protocol resource.
     *
     * @param resource The resource will be updated.
     * @throws ResourceRequestException
     */
    public void updateSSDPSettingResource(UpdateSsdpSettingParameter resource) throws ResourceRequestException {
        // Unlike the NTP update, the response is discarded here and nothing waits for completion.
        getWebClient().doPatch(URI.create("/redfish/v1/Managers/1/NetworkProtocol"),
        		initNetworkProtocolMap(SSDP, resource));
    }

	/**
	 * Builds a one-entry body {key: resource}. Guava's builder throws NullPointerException on a
	 * null resource, before any request is sent.
	 */
	private ImmutableMap<String, Object> initNetworkProtocolMap(String key, Object resource) {
		return ImmutableMap.<String, Object>builder()
				.put(key, resource)
				.build();
	}
}
