/*
 * Mounts an ISO image over Redfish virtual media on the configured BMC and reports the outcome as
 * a plugin state. mountIso resolves the first virtual media member through
 * VirtualMediaResourceController and posts the insert action with the HTTP URL and credentials. It
 * then re-reads that same member until its Inserted flag reads true. Any ResourceRequestException
 * along the way, including the one raised when no media exists, becomes a CRITICAL state whose
 * message comes from BmcCmdRequestExceptionMapper. checkCommandSupport reuses the same member
 * lookup as a probe.
 */
package com.velvera.ssm.redfish.vm;

import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.common.types.Ref;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.vm.MountIsoCommand;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.exception.InterruptedExceptionHandler;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(1)
public class RedfishMountIsoCommand extends AbstractRedfishCommand implements MountIsoCommand {

    private static Logger LOGGER = LoggerFactory.getLogger(RedfishMountIsoCommand.class);
    /**
     * Three polls, each followed by a 3000 ms pause, so a mount that never shows as inserted gives
     * up after about 9 seconds.
     */
    private static final int POLLING_INTERVAL_MS = 3000;
    private static final int MAXIMUM_RETRY_TIMES = 3;
    private static final String FAILED_TO_MOUNT_ISO = "Failed to mount iso on ";
    private static final String VIRTUAL_MEDIA_NOT_FOUND = "No virtual media was found to mount ISO.";

    @Override
    public IPluginState mountIso(String httpUrl, String httpUser, String httpPasswd, String workingDir) {
        VirtualMediaResourceController controller = resourceCtrlProvider.provide(VirtualMediaResourceController.class,
                                                                                bmcConfig);

        MountIsoParameters mountIsoParameters = new MountIsoParameters(httpUrl, httpUser, httpPasswd);
        try {
            String targetUri = getFirstVirtualMediaUri(controller);
            controller.mountIso(mountIsoParameters, targetUri);
            // The insert action's response is not inspected; success is judged only by re-reading
            // the member.
            return waitUntilTaskDone(controller,targetUri);
        } catch (ResourceRequestException e) {
            LOGGER.error("Failed to mount iso on {}", bmcConfig.getIp(), e);
            return new PluginStateImpl(
                    ExitCodeEnum.CRITICAL,
                    BmcCmdRequestExceptionMapper.map(bmcConfig, e).getMessage()
            );
        }
    }

    /**
     * Trace: count 0 polls, sleeps, and the pre-increment makes 1 (<3); it polls and sleeps again
     * at 2; after the third poll and sleep, 3 fails the test. So exactly three reads happen, and a
     * sleep still runs after the last one before CRITICAL is returned.
     */
    private IPluginState waitUntilTaskDone(VirtualMediaResourceController controller, String targetUri) throws ResourceRequestException {
        int count = 0;
        do {
            VirtualMediaResource resource = controller.getVirtualMediaMember(targetUri);
            Ref<Boolean> inserted = resource.getInserted();
            // An unassigned or false Inserted keeps polling; only an explicit true counts as
            // mounted.
            if (inserted.isAssigned() && Boolean.TRUE.equals(inserted.get())) {
                return new PluginStateImpl(ExitCodeEnum.OK, "");
            }
            ThreadUtil.sleep(POLLING_INTERVAL_MS, InterruptedExceptionHandler.PROPAGATE_EXCEPTION);
        } while (++count < MAXIMUM_RETRY_TIMES);
        return new PluginStateImpl(ExitCodeEnum.CRITICAL, FAILED_TO_MOUNT_ISO + bmcConfig.getIp());
    }

    private String getFirstVirtualMediaUri(VirtualMediaResourceController controller) throws ResourceRequestException {
        MembersListResource membersListResource = controller.getVirtualMedia();
        // An empty members list is raised as a ResourceRequestException, so callers handle it on
        // the same path as request failures.
        if (membersListResource.getMembers().isEmpty()) {
            throw new ResourceRequestException(VIRTUAL_MEDIA_NOT_FOUND);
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
            // Support means Redfish is supported and at least one virtual media member can be
            // listed; the URI itself is discarded.
            getFirstVirtualMediaUri(controller);
            return true;
        } catch (ResourceRequestException e) {
            LOGGER.debug("", e);
            return false;
        }
    }

}
