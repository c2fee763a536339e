/*
 * Ejects whatever is in the first Redfish virtual media member of the configured BMC and reports
 * the result as a plugin state. unmountIso reads the member's Inserted flag first and returns OK
 * without posting when that flag is explicitly false. Otherwise it posts the eject action and
 * returns OK as long as the request does not throw. Request failures and an empty media list
 * become CRITICAL states with a message from BmcCmdRequestExceptionMapper.
 */
package com.velvera.ssm.redfish.vm;

import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.common.types.Ref;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.vm.UnmountIsoCommand;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(1)
public class RedfishUnmountIsoCommand extends AbstractRedfishCommand implements UnmountIsoCommand {

    private static Logger LOGGER = LoggerFactory.getLogger(RedfishUnmountIsoCommand.class);
    private static final String FAILED_TO_UNMOUNT_ISO = "No virtual media was found to unmount ISO.";

    @Override
    public IPluginState unmountIso(String workingDir) {
        VirtualMediaResourceController controller = resourceCtrlProvider.provide(VirtualMediaResourceController.class,
                                                                                bmcConfig);

        try {
            String targetUri = getFirstVirtualMediaUri(controller);
            VirtualMediaResource resource = controller.getVirtualMediaMember(targetUri);
            Ref<Boolean> inserted = resource.getInserted();
            // Only an explicit false skips the eject; an unassigned flag or true both fall
            // through, so media whose state the BMC does not report is still ejected.
            if (inserted.isAssigned() && Boolean.FALSE.equals(inserted.get())) {
                return new PluginStateImpl(ExitCodeEnum.OK, "");
            }

            // The eject response is not read, and no polling follows, unlike the mount path.
            controller.unmountIso(targetUri);
            return new PluginStateImpl(ExitCodeEnum.OK, "");
        } catch (ResourceRequestException e) {
            LOGGER.error("Failed to unmount iso on {}", bmcConfig.getIp(), e);
            return new PluginStateImpl(
                    ExitCodeEnum.CRITICAL,
                    BmcCmdRequestExceptionMapper.map(bmcConfig, e).getMessage()
            );
        }
    }

    private String getFirstVirtualMediaUri(VirtualMediaResourceController controller) throws ResourceRequestException {
        MembersListResource membersListResource = controller.getVirtualMedia();
        if (membersListResource.getMembers().isEmpty()) {
            // This text becomes the exception message when no members exist, and the catch block
            // in unmountIso then maps it into the CRITICAL state.
            throw new ResourceRequestException(FAILED_TO_UNMOUNT_ISO);
        }
        return membersListResource.getMembers().get(0).toUri().toString();
    }

    @Override
    protected boolean checkCommandSupport(ErrorCollector errorCollector) {
        boolean isSupportRedfish = super.checkCommandSupport(errorCollector);
        if (!isSupportRedfish) {
            return false;
        }

        VirtualMediaResourceController controller = resourceCtrlProvider.provide(VirtualMediaResourceController.class,
                                                                                bmcConfig);
        try {
            // Acts as a probe: the command counts as supported only when at least one virtual
            // media member is listed.
            getFirstVirtualMediaUri(controller);
            return true;
        } catch (ResourceRequestException e) {
            LOGGER.debug("", e);
            return false;
        }
    }
}
