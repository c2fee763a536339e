/*
 * Acts as a CmmResourceController that forwards each call to one concrete controller, chosen
 * lazily from what the CMM's Redfish service exposes. Both setters must run before the first
 * forwarding call, because initResourceController passes the provider and BMC config on when it
 * creates the controller. The choice probes the service root first, then the Chassis collection,
 * and falls back to the legacy controller. The chosen instance is stored in a field and reused for
 * every later call on this proxy.
 */
package com.velvera.ssm.redfish.cmm;

import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.redfish.ServiceRootResource;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.cmm.blades.data.Blade;
import com.velvera.ssm.bmc.cmm.blades.data.BladeInfo;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.ResourceControllerProvider;
import com.velvera.ssm.redfish.ResourceControllerProxyAware;
import com.velvera.ssm.redfish.chassis.cmmswitch.CmmSwitchStatus;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CmmResourceControllerProxy extends AbstractResourceController<CmmResourceControllerProxy> implements CmmResourceController, ResourceControllerProxyAware {
    private static final Logger LOGGER = LoggerFactory.getLogger(CmmResourceControllerProxy.class);
    private ResourceControllerProvider resourceControllerProvider;
    private BmcInterfaceConfig bmcConfig;
    /**
     * Null until initResourceController succeeds; if a probe request throws, it stays null and the
     * next forwarding call probes again.
     */
    private CmmResourceController cmmResourceController;

    @Override
    public void setResourceControllerProvider(ResourceControllerProvider resourceControllerProvider) {
        this.resourceControllerProvider = resourceControllerProvider;
    }

    @Override
    public void setBmcConfig(BmcInterfaceConfig bmcConfig) {
        this.bmcConfig = bmcConfig;
    }

    // Picks the concrete controller once, based on what the CMM's Redfish service exposes
    public synchronized void initResourceController() throws ResourceRequestException {
        // The null check runs inside the synchronized method, so concurrent first callers cannot
        // probe and provide twice.
        if (this.cmmResourceController == null) {
            // Order matters: a service root that exposes CMM switches selects the DMTF controller
            // even if a Chassis/Blade member also exists, so the legacy controller is used only
            // when both probes come back negative.
            if (isCMM6SupportDMTF()) {
                this.cmmResourceController = this.resourceControllerProvider.provide(Cmm6DmtfComplianceResourceController.class, bmcConfig);
            } else if (isCMM6()) {
                this.cmmResourceController = this.resourceControllerProvider.provide(Cmm6ResourceController.class, bmcConfig);
            } else {
                this.cmmResourceController = this.resourceControllerProvider.provide(LegacyCmmResourceController.class, bmcConfig);
            }
            LOGGER.info("final cmm resource controller [{}]", this.cmmResourceController.getClass().getName());
        }
    }

    @Override
    public List<Blade> getBlades() throws ResourceRequestException {
        // Each forwarding method calls initResourceController first; after the first success that
        // call is just a synchronized null check.
        initResourceController();
        return this.cmmResourceController.getBlades();
    }

    @Override
    public List<BladeInfo> getBladeInfos() throws ResourceRequestException {
        initResourceController();
        return this.cmmResourceController.getBladeInfos();
    }

    @Override
    public void setNodeUID(int bladeId, int nodeId, boolean uidFlage) throws ResourceRequestException {
        initResourceController();
        this.cmmResourceController.setNodeUID(bladeId, nodeId, uidFlage);
    }

    @Override
    public List<Integer> getNodeIds(int bladeId) throws ResourceRequestException {
        initResourceController();
        return this.cmmResourceController.getNodeIds(bladeId);
    }

    @Override
    public List<CmmSwitchStatus> getSwitches() throws ResourceRequestException {
        initResourceController();
        return this.cmmResourceController.getSwitches();
    }

    private boolean isCMM6SupportDMTF() throws ResourceRequestException {
        ServiceRootResource rootServiceResource = getServiceRootResource();
        // Only presence is tested: any non-null switches value selects the DMTF controller.
        return rootServiceResource.getCmmSwitches() != null;
    }

    private boolean isCMM6() throws ResourceRequestException {
        MembersListResource resources = getWebClient().doGet(URI.create("/redfish/v1/Chassis/"), MembersListResource.class);
        // The member URI must match exactly, so a trailing slash or a path such as
        // /redfish/v1/Chassis/1/Blade does not count as CMM6.
        return resources.getMembers().stream().anyMatch(id -> id.toUri().toString().equals("/redfish/v1/Chassis/Blade"));
    }

    private ServiceRootResource getServiceRootResource() throws ResourceRequestException {
        return getWebClient().doGet(URI.create("/redfish/v1"), ServiceRootResource.class);
    }
}
