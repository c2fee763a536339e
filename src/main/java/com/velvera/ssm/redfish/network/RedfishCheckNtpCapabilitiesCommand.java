/*
 * Reports how many NTP servers the BMC accepts. It first reads the manager resource's OEM NTP
 * link. If that link matches one specific OEM path, it returns a fixed count. Otherwise it reads
 * the network protocol resource and counts the entries in its NTP server list. Resource request
 * failures are translated by the exception mapper. A missing NTP object or server list raises a
 * BMCCommandRequestException directly.
 */
package com.velvera.ssm.redfish.network;

import com.intel.podm.client.resources.ODataId;
import com.intel.podm.client.resources.redfish.NetworkProtocolResource;
import com.intel.podm.client.resources.redfish.NtpProtocolObject;
import com.intel.podm.common.types.Ref;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.oem.ntp.CheckNtpCapabilitiesCommand;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.manager.ManagerResourceController;

import java.util.List;

@Order(1)
public class RedfishCheckNtpCapabilitiesCommand extends AbstractRedfishCommand
                                                implements CheckNtpCapabilitiesCommand {

    private static final int OEM_NTP_SERVER_COUNT = 2;

    @Override
    public int getSupportedNtpServerCount() throws BMCCommandRequestException {
    	int serverCount = 0;
        try {
        	// Controllers are provided per call and bound to the current bmcConfig, so each count
        	// reflects the BMC this command is configured for.
        	ManagerResourceController managerController = resourceCtrlProvider.provide(ManagerResourceController.class, bmcConfig);
        	Ref<ODataId> oemNtpODataId = managerController.getManagerResource().getOemNtpURI();
        	// the OEM NTP resource has a fixed server count; otherwise it is read from the network protocol resource
        	if (oemNtpODataId.isAssigned() && "/redfish/v1/Managers/1/Oem/Supermicro/NTP".equals(oemNtpODataId.get().toUri().toString())) {
        		serverCount = OEM_NTP_SERVER_COUNT;
        	} else {
        		NetworkProtocolResourceController controller;
        		controller = resourceCtrlProvider.provide(NetworkProtocolResourceController.class, bmcConfig);
        		NetworkProtocolResource ntpResource = controller.getNetworkProtocolResource();
        		Ref<NtpProtocolObject> ntpServersRef = ntpResource.getNtp();
        		if (ntpServersRef.isAssigned()) {
        			Ref<List<String>> serversRef = ntpServersRef.get().getNtpServers();
        			if (serversRef.isAssigned()) {
        				// The count is the length of the list the BMC reports, whatever its
        				// entries hold. For example, three slots give 3 and an empty list gives 0.
        				serverCount = serversRef.get().size();
        			} else {
        				// This exception is not a ResourceRequestException, so the catch below
        				// lets it pass unchanged.
        				throw new BMCCommandRequestException("Cannot determine supported NTP server count");
        			}
        		} else {
        			throw new BMCCommandRequestException("Cannot determine supported NTP server count");
        		}
        	}
        } catch (ResourceRequestException e) {
            // Only resource request failures reach here; they are converted into the BMC command
            // exception type declared by the interface.
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }

        return serverCount;
    }
}
