/*
 * Lazily builds and configures two Redfish controllers, one for HGX H100 GPU data and one for
 * NVIDIA GPU log entries, and forwards every interface call to one of them. The provider and the
 * BMC config must be injected through their setters before the first call, because each forwarding
 * method first runs initResourceController, which asks the provider for both controllers. During
 * that setup, a GET on /redfish/v1/Chassis decides whether both controllers switch their GPU root
 * to "/redfish/v1". Once both fields are set, that result stays fixed for the life of the proxy.
 */
package com.velvera.ssm.redfish.gpu.hgxh100;

import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.redfish.EnvironmentMetricsResource;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.gpu.GpuPlatformEnum;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.ResourceControllerProvider;
import com.velvera.ssm.redfish.ResourceControllerProxyAware;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.GpuObject;
import com.velvera.ssm.redfish.gpu.UbbObject;
import com.velvera.ssm.redfish.gpu.nvidia.GpuLogEntryObject;
import com.velvera.ssm.redfish.gpu.nvidia.INvidiaGpuLogEntriesController;
import com.velvera.ssm.redfish.gpu.nvidia.NvidiaGpuLogEntriesController;

import java.net.URI;
import java.util.List;

public class HgxGpuResourceControllerProxy extends AbstractResourceController<HgxGpuResourceControllerProxy>
        implements HgxGpuResourceController, INvidiaGpuLogEntriesController, ResourceControllerProxyAware {
    /**
     * Substring looked for in chassis member URIs; a match such as
     * "/redfish/v1/Chassis/HGX_GPU_SXM_1" means the GPU chassis appear under the standard root.
     */
    private static final String CHASSIS_HGX_GPU_PREFIX = "/Chassis/HGX_";

    private ResourceControllerProvider resourceControllerProvider;
    private BmcInterfaceConfig bmcConfig;
    /**
     * Both delegate fields stay null until initResourceController succeeds, and they are never
     * reset afterwards.
     */
    private HgxH100GpuInternalResourceController hgxGpuResourceController;
    private NvidiaGpuLogEntriesController logEntriesResourceController;

    /**
     * Check GPU Chassis Object's @odata.id , determine whether should add
     * /redfish/v1 as the root url
     */
    private boolean isSupportRedfishUriAggregation() throws ResourceRequestException {
        // One GET per setup; it returns true if any member id contains the prefix, and false for
        // an empty member list.
        MembersListResource chassisMembersList = getWebClient()
                .doGet(URI.create("/redfish/v1/Chassis"), MembersListResource.class);
        return chassisMembersList.getMembers()
                .stream()
                .anyMatch(odataId -> odataId.toUri().toString().contains(CHASSIS_HGX_GPU_PREFIX));
    }

    /**
     * Synchronized so that concurrent first calls build the controllers only once; later calls
     * just take the lock and find both fields already set.
     */
    private synchronized void initResourceController() throws ResourceRequestException {
        // synchronized , initialize resource controller only once
        if (hgxGpuResourceController == null || logEntriesResourceController == null) {
            // If a forwarding method is called before setResourceControllerProvider,
            // resourceControllerProvider is still null here and this throws NullPointerException.
            HgxH100GpuInternalResourceController gpuController = resourceControllerProvider.provide(HgxH100GpuInternalResourceController.class, bmcConfig);
            NvidiaGpuLogEntriesController logController = resourceControllerProvider.provide(NvidiaGpuLogEntriesController.class, bmcConfig);

            // check & set Chassis Object URI
            if (isSupportRedfishUriAggregation()) {
                // means support redfish root uri aggregation
                gpuController.setGpuRootUri("/redfish/v1");
                // Without aggregation, the GPU controller keeps its own default root.
                logController.setGpuRootUri("/redfish/v1");
            }
            // The fields are assigned only after the aggregation check returns, so if that GET
            // throws, nothing is stored and the next call repeats the whole setup with fresh
            // controllers.
            hgxGpuResourceController = gpuController;
            logEntriesResourceController = logController;
        }
    }

    @Override
    public GpuPlatformEnum getGpuPlatform() throws ResourceRequestException {
        // Each forwarding method initializes first, so the delegate field is non-null by the time
        // it is dereferenced.
        initResourceController();
        return hgxGpuResourceController.getGpuPlatform();
    }

    @Override
    public List<String> getGpuChassisObject() throws ResourceRequestException {
        initResourceController();
        return hgxGpuResourceController.getGpuChassisObject();
    }

    @Override
    public List<GpuObject> getGpus() throws ResourceRequestException {
        initResourceController();
        return hgxGpuResourceController.getGpus();
    }

    @Override
    public List<String> getGpuIds() throws ResourceRequestException {
        initResourceController();
        return hgxGpuResourceController.getGpuIds();
    }

    @Override
    public List<NvSwitchObject> getNvSwitches() throws ResourceRequestException {
        initResourceController();
        return hgxGpuResourceController.getNvSwitches();
    }

    @Override
    public UbbObject getUbb() throws ResourceRequestException {
        initResourceController();
        return hgxGpuResourceController.getUbb();
    }

    @Override
    public EnvironmentMetricsResource getEnvironmentMetricsOfProcessor(String componentName) throws ResourceRequestException {
        initResourceController();
        return hgxGpuResourceController.getEnvironmentMetricsOfProcessor(componentName);
    }

    @Override
    public void setGpuComponentPowerCapping(String componentName, Integer value) throws ResourceRequestException {
        initResourceController();
        hgxGpuResourceController.setGpuComponentPowerCapping(componentName, value);
    }

    @Override
    public void deleteGpuComponentPowerCapping(String componentName) throws ResourceRequestException {
        initResourceController();
        hgxGpuResourceController.deleteGpuComponentPowerCapping(componentName);
    }

    @Override
    public void setResourceControllerProvider(ResourceControllerProvider resourceControllerProvider) {
        // Injected setter; together with setBmcConfig, it must run before any GPU or log call.
        this.resourceControllerProvider = resourceControllerProvider;
    }

    @Override
    public void setBmcConfig(BmcInterfaceConfig bmcConfig) {
        this.bmcConfig = bmcConfig;
    }

    @Override
    public String getGpuLogEntriesRawData(String componentName) throws ResourceRequestException {
        // Log calls go to the separate log controller, which received the same root decision as
        // the GPU controller.
        initResourceController();
        return logEntriesResourceController.getGpuLogEntriesRawData(componentName);
    }

    @Override
    public String getUbbLogEntriesRawData() throws ResourceRequestException {
        initResourceController();
        return logEntriesResourceController.getUbbLogEntriesRawData();
    }

    @Override
    public List<GpuLogEntryObject> getGpuLogEntries(String componentName) throws ResourceRequestException {
        initResourceController();
        return logEntriesResourceController.getGpuLogEntries(componentName);
    }

    @Override
    public void clearGpuLogs() throws ResourceRequestException {
        initResourceController();
        logEntriesResourceController.clearGpuLogs();
    }
}
