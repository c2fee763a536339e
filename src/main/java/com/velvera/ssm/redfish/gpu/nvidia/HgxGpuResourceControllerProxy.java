/*
 * Every public operation first calls initResourceController and then passes its arguments
 * unchanged to one of two delegates. Inventory, metrics and power capping go to the HGX internal
 * controller, and log operations go to the log entries controller. The delegates come from the
 * injected provider, built with the injected BMC config. For that reason
 * setResourceControllerProvider and setBmcConfig must be called before the first operation. Once
 * both delegates exist, the Chassis collection is not queried again for this proxy.
 */
package com.velvera.ssm.redfish.gpu.nvidia;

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

import java.net.URI;
import java.util.List;

/**
 * Delegates to lazily created HGX GPU and GPU log controllers. When the BMC lists HGX chassis directly
 * under its Redfish Chassis collection, both controllers are switched to the "/redfish/v1" root.
 */
public class HgxGpuResourceControllerProxy extends AbstractResourceController<HgxGpuResourceControllerProxy>
        implements HgxGpuResourceController, INvidiaGpuLogEntriesController, ResourceControllerProxyAware {

    /**
     * Matched as a substring of each Chassis member URI. For example,
     * "/redfish/v1/Chassis/HGX_GPU_0" matches and "/redfish/v1/Chassis/GPU_0" does not.
     */
    private static final String CHASSIS_HGX_GPU_PREFIX = "/Chassis/HGX_";

    /**
     * Read only while the delegates are being created. Setting a new value after that has no
     * effect on delegates that already exist.
     */
    private ResourceControllerProvider resourceControllerProvider;
    private BmcInterfaceConfig bmcConfig;

    /**
     * Both delegates are null until the first delegating call. They are set together and never
     * reset.
     */
    private NvidiaHgxGpuInternalResourceController hgxGpuResourceController;
    private NvidiaGpuLogEntriesController logEntriesResourceController;

    /**
     * Sends one GET of the Chassis collection through the proxy's own web client. It returns true
     * as soon as any member matches, and an empty collection gives false.
     */
    private boolean isSupportRedfishUriAggregation() throws ResourceRequestException {
        var chassisMembersList = getWebClient()
                .doGet(java.net.URI.create("/redfish/v1/Chassis"), MembersListResource.class);
        return chassisMembersList.getMembers().stream()
                .anyMatch(odataId -> odataId.toUri().toString().contains(CHASSIS_HGX_GPU_PREFIX));
    }

    /**
     * The method is synchronized, so concurrent first calls create the delegates only once. If
     * either field is still null, the whole setup runs again.
     */
    private synchronized void initResourceController() throws ResourceRequestException {
        if (hgxGpuResourceController == null || logEntriesResourceController == null) {
            NvidiaHgxGpuInternalResourceController hgxController = resourceControllerProvider.provide(NvidiaHgxGpuInternalResourceController.class, bmcConfig);
            NvidiaGpuLogEntriesController logController = resourceControllerProvider.provide(NvidiaGpuLogEntriesController.class, bmcConfig);

            if (isSupportRedfishUriAggregation()) {
                // Without aggregation, the delegates keep their own default roots. For the log
                // controller, that is the Velvera OEM HGX path.
                hgxController.setGpuRootUri("/redfish/v1");
                logController.setGpuRootUri("/redfish/v1");
            }
            // The fields are assigned only after both provide calls and the aggregation GET have
            // succeeded. If any of them throws, both fields stay null and the next call retries
            // the full initialization.
            hgxGpuResourceController = hgxController;
            logEntriesResourceController = logController;
        }
    }

    @Override
    public GpuPlatformEnum getGpuPlatform() throws ResourceRequestException {
        // Every delegating method repeats this call. After the first success it only checks the
        // two fields while holding the lock.
        initResourceController();
        return hgxGpuResourceController.getGpuPlatform();
    }

    @Override
    public List<String> getGpuChassisObject() throws ResourceRequestException {
        initResourceController();
        return hgxGpuResourceController.getGpuChassisObject();
    }

    @Override
    public List<GpuObject> getGpus(String gpuPrefix) throws ResourceRequestException {
        initResourceController();
        return hgxGpuResourceController.getGpus(gpuPrefix);
    }

    @Override
    public List<String> getGpuIds(String gpuPrefixWithHgx) throws ResourceRequestException {
        initResourceController();
        return hgxGpuResourceController.getGpuIds(gpuPrefixWithHgx);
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
    public EnvironmentMetricsResource getEnvironmentMetricsOfProcessor(String gpuId) throws ResourceRequestException {
        initResourceController();
        return hgxGpuResourceController.getEnvironmentMetricsOfProcessor(gpuId);
    }

    @Override
    public void setGpuComponentPowerCapping(String gpuId, Integer powerCappingWatts) throws ResourceRequestException {
        initResourceController();
        hgxGpuResourceController.setGpuComponentPowerCapping(gpuId, powerCappingWatts);

    }

    @Override
    public void deleteGpuComponentPowerCapping(String gpuId) throws ResourceRequestException {
        initResourceController();
        hgxGpuResourceController.deleteGpuComponentPowerCapping(gpuId);
    }

    @Override
    public void setResourceControllerProvider(ResourceControllerProvider resourceControllerProvider) {
        // Must be set before any delegating call, because initialization calls provide on this
        // object.
        this.resourceControllerProvider = resourceControllerProvider;
    }

    @Override
    public void setBmcConfig(BmcInterfaceConfig bmcConfig) {
        // Passed to the provider for both delegates, so both talk to the same BMC.
        this.bmcConfig = bmcConfig;
    }

    @Override
    public String getGpuLogEntriesRawData(String gpuId) throws ResourceRequestException {
        // A log call on a new proxy also triggers the Chassis query, which sets the root used to
        // build the log entries URI.
        initResourceController();
        return logEntriesResourceController.getGpuLogEntriesRawData(gpuId);
    }

    @Override
    public String getUbbLogEntriesRawData() throws ResourceRequestException {
        initResourceController();
        return logEntriesResourceController.getUbbLogEntriesRawData();
    }

    @Override
    public List<GpuLogEntryObject> getGpuLogEntries(String gpuId) throws ResourceRequestException {
        initResourceController();
        return logEntriesResourceController.getGpuLogEntries(gpuId);
    }

    @Override
    public void clearGpuLogs() throws ResourceRequestException {
        initResourceController();
        // The log controller finds the ClearLog target on the baseboard event log service. It does
        // not go through a per-GPU log service.
        logEntriesResourceController.clearGpuLogs();
    }
}
