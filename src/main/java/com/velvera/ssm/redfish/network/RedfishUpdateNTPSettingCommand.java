/*
 * Sends an NTP setting change to the BMC's network protocol resource and waits for the resulting
 * task. canExecute uses the same gate as the read command: the base checks, then NtpUtil's support
 * check. updateNTPSetting builds the PATCH body from the parameter and sends it through the
 * controller. It then passes the response to NtpUtil so the call returns only after the BMC's
 * update task is handled. Resource request failures from the PATCH or the wait are mapped to
 * BMCCommandRequestException.
 */
package com.velvera.ssm.redfish.network;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.oem.ntp.UpdateNTPParameter;
import com.velvera.ssm.bmc.oem.ntp.UpdateNTPSettingCommand;
import com.velvera.ssm.bmc.oem.ntp.UpdateNetworkProtocolNtpResource;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.oem.NtpUtil;
import com.velvera.ssm.redfish.response.ActionResponse;
import com.velvera.ssm.redfish.response.RedfishResponse;

import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

@Order(1)
public class RedfishUpdateNTPSettingCommand extends AbstractRedfishCommand implements UpdateNTPSettingCommand {

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        if (!super.canExecute(errorCollector)) {
            return false;
        }
        return NtpUtil.isNetworkProtocolNtpSupport(resourceCtrlProvider, bmcConfig, errorCollector, getClass());
    }

    @Override
    public void updateNTPSetting(UpdateNTPParameter updateNTPParameter) throws BMCCommandRequestException {
        // The controller is obtained before the try, so a failure here is not converted by the
        // catch below.
        NetworkProtocolResourceController controller = resourceCtrlProvider.provide(NetworkProtocolResourceController.class, bmcConfig);
        
        UpdateNetworkProtocolNtpResource resource = RedfishUpdateNTPSettingCommand.createNTPResource(updateNTPParameter);
        
        try {
        	RedfishResponse<ActionResponse> redfishResponse = controller.updateNTPSettingResource(resource);
        	// Waiting is inside the try, so a ResourceRequestException raised while polling the
        	// task is mapped as well.
        	NtpUtil.waitUpdateNtpTaskDone(redfishResponse, resourceCtrlProvider, bmcConfig);
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
        
    }

    private static UpdateNetworkProtocolNtpResource createNTPResource(UpdateNTPParameter parameter) {
    	UpdateNetworkProtocolNtpResource resource = new UpdateNetworkProtocolNtpResource();
    	// The enable flag is sent on every update, even when no server changes.
    	resource.setProtocolEnabled(parameter.isNtpEnable());
    	// List order fixes array position as primary, secondary, tertiary. Stream.toList keeps
    	// null elements, so all three slots remain.
    	List<String> ntpServers = Stream.of(parameter.getPrimaryNtpServer(), parameter.getSecondaryNtpServer(), parameter.getTertiaryNtpServer()).toList();
    	boolean isAnyNtpServerChange = ntpServers.stream().anyMatch(Objects::nonNull);
    	// When all three servers are null, no server array is set and the PATCH carries only the
    	// enable flag.
    	if (isAnyNtpServerChange) {
	    	ArrayNode ntpServersRequest = JacksonUtil.createArrayNode();
	    	// an unchanged server is sent as an empty object
	    	ntpServers.stream().forEach(server -> {
	    		if (server == null) {
	    			ntpServersRequest.add(JacksonUtil.createObjectNode());
	    		} else {
	    			// For example, primary "a" with the others null produces ["a", {}, {}].
	    			ntpServersRequest.add(server);
	    		}
	    	});
	    	resource.setNptServers(ntpServersRequest);
    	}
        return resource;
    }
}
