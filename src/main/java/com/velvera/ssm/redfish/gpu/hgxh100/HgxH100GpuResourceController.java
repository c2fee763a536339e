/*
 * Reads and adjusts HGX H100 GPU hardware over Redfish and turns the fetched resources into the
 * program's own objects. The GPU and NVSwitch lists both start from the same OEM chassis member
 * list, keep members by a substring of their URI, then fetch each kept chassis one at a time. Each
 * list call repeats that member fetch. Power capping reads and PATCHes one processor's
 * EnvironmentMetrics resource, and deleting a cap writes the reported default set point back.
 */
package com.velvera.ssm.redfish.gpu.hgxh100;

import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.redfish.ChassisResource;
import com.intel.podm.client.resources.redfish.EnvironmentMetricsResource;
import com.intel.podm.client.resources.redfish.ServiceRootResource;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.Status;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.GpuObject;
import com.velvera.ssm.redfish.gpu.ResourceObjectConverter;
import com.velvera.ssm.redfish.gpu.UbbObject;

import java.net.URI;
import java.util.List;

public class HgxH100GpuResourceController extends AbstractResourceController<HgxH100GpuResourceController> {
    public HgxH100GpuResourceController() {
        super();
    }

    public GpuRootObject getGpuRootObject() throws ResourceRequestException {
        ServiceRootResource gpuServiceRootResource = this.getGpuServiceRootResource();
        return toGpuRootObj(gpuServiceRootResource);
    }

    /**
     * Returns each member reference of the OEM chassis collection as a URI string, in the order
     * the BMC lists them; the list from toList cannot be modified.
     */
    public List<String> getGpuChassisObject() throws ResourceRequestException {
        MembersListResource resources = this.getWebClient().doGet(URI.create("/redfish/v1/Oem/Velvera/HGX_H100/Chassis"), MembersListResource.class);
        return resources.getMembers().stream().map(id-> id.toUri().toString()).toList();
    }

    private ServiceRootResource getGpuServiceRootResource() throws ResourceRequestException {
        return this.getWebClient().doGet(URI.create("/redfish/v1/Oem/Velvera/HGX_H100"), ServiceRootResource.class);
    }

    public List<GpuObject> getGpus() throws ResourceRequestException {
        List<String> gpuUris = getGpuChassisObject();
        // A member such as .../Chassis/HGX_GPU_SXM_1 is kept here, while
        // .../Chassis/HGX_NVSwitch_0 is left for getNvSwitches; the test is contains, so the text
        // may sit anywhere in the URI.
        return gpuUris.stream()
                .filter(uri -> uri.contains("HGX_GPU_SXM"))
                .map(uri -> {
                    try {
                        return getChassisResource(URI.create(uri));
                    } catch (ResourceRequestException e) {
                        // A lambda passed to map cannot throw the checked
                        // ResourceRequestException, so the failure is rethrown unchecked; the
                        // first failed fetch ends the whole stream and does not surface as the
                        // declared exception.
                        throw Errors.asRuntime(e);
                    }
                })
                .map(ResourceObjectConverter::toGpuObject)
                .toList();
    }

    public List<NvSwitchObject> getNvSwitches() throws ResourceRequestException {
        List<String> gpuUris = getGpuChassisObject();
        return gpuUris.stream()
                .filter(uri -> uri.contains("HGX_NVSwitch"))
                .map(uri -> {
                    try {
                        return getChassisResource(URI.create(uri));
                    } catch (ResourceRequestException e) {
                        throw Errors.asRuntime(e);
                    }
                })
                .map(HgxH100GpuResourceController::toNvSwitchObj)
                .toList();
    }

    public UbbObject getUbb() throws ResourceRequestException {
        // Unlike the GPU and NVSwitch lookups, the baseboard is read from the standard Chassis
        // collection under a fixed id, not from the OEM tree.
        ChassisResource source = getChassisResource(URI.create("/redfish/v1/Chassis/UBB_1"));
        return toUbbObj(source);
    }

    public EnvironmentMetricsResource getEnvironmentMetricsOfProcessor(final String componentName) throws ResourceRequestException {
        // componentName goes into the path as is, e.g. GPU_SXM_1 gives
        // .../Processors/GPU_SXM_1/EnvironmentMetrics; setGpuComponentPowerCapping patches this
        // same path.
        final String uri = String.format("/redfish/v1/Oem/Velvera/HGX_H100/Systems/HGX_Baseboard_0/Processors/%s/EnvironmentMetrics", componentName);
        return this.getWebClient().doGet(URI.create(uri), EnvironmentMetricsResource.class);
    }

    public void setGpuComponentPowerCapping(final String componentName, final Integer value) throws ResourceRequestException {
        final String uri = String.format("/redfish/v1/Oem/Velvera/HGX_H100/Systems/HGX_Baseboard_0/Processors/%s/EnvironmentMetrics", componentName);
        final H100PowerCappingRequestBean h100PowerCappingRequestBean = new H100PowerCappingRequestBean();
        // The value is written into the power limit set point on the request bean, which is then
        // PATCHed to the same path that getEnvironmentMetricsOfProcessor reads.
        h100PowerCappingRequestBean.getPowerLimitWatts().setSetPoint(value);

        this.getWebClient().doPatch(URI.create(uri), h100PowerCappingRequestBean);
    }

    public void deleteGpuComponentPowerCapping(String componentName) throws ResourceRequestException {
        // Removing a cap means restoring the default. One GET reads the component's metrics, then
        // a PATCH sends its DefaultSetpoint, but only when PowerLimitWatts is present. Without it,
        // nothing is sent and the call returns normally.
        Ref<EnvironmentMetricsResource.PowerLimitWatts> optPowerLimitWatts = this.getEnvironmentMetricsOfProcessor(componentName).getPowerLimitWatts();
        optPowerLimitWatts.ifAssigned(powerLimitWatts -> {
            Integer defaultSetPoint = powerLimitWatts.getDefaultSetpoint().get();
            try {
                this.setGpuComponentPowerCapping(componentName, defaultSetPoint);
            } catch (ResourceRequestException e) {
                // The consumer passed to ifAssigned cannot throw the checked exception, so a
                // failed PATCH escapes unchecked and not as ResourceRequestException.
                throw Errors.asRuntime(e);
            }
        });
    }

    private ChassisResource getChassisResource(URI url) throws ResourceRequestException {
        ChassisResource source = this.getWebClient().doGet(url, ChassisResource.class);
        return source;
    }

    private static GpuRootObject toGpuRootObj(ServiceRootResource gpuServiceRootResource) {
        GpuRootObject gpu = new GpuRootObject();
        gpu.setName(gpuServiceRootResource.getName());
        gpu.setRedfishVersion(gpuServiceRootResource.getRedfishVersion());

        return gpu;
    }

    private static NvSwitchObject toNvSwitchObj(ChassisResource resource) {
        NvSwitchObject nvSwitchObject = new NvSwitchObject();
        nvSwitchObject.setId(resource.getId());
        nvSwitchObject.setName(resource.getName());
        // Model, manufacturer, UUID and SKU are copied only when the resource assigned them;
        // otherwise the matching setters are never called.
        resource.getModel().ifAssigned(nvSwitchObject::setModel);
        resource.getManufacturer().ifAssigned(nvSwitchObject::setManufacturer);
        nvSwitchObject.setChassisType(resource.getChassisType().getValue());
        resource.getUuid().ifAssigned(nvSwitchObject::setUuid);
        resource.getSku().ifAssigned(nvSwitchObject::setSku);
        Status status = resource.getStatus();
        // State, health and health rollup are set only when a Status block came back; without one
        // they stay unset.
        if (status != null) {
            nvSwitchObject.setState(status.getState().getValue());
            nvSwitchObject.setHealth(status.getHealth().getValue());
            nvSwitchObject.setHealthRollup(status.getHealthRollup().getValue());
        }

        return nvSwitchObject;
    }

    private UbbObject toUbbObj(ChassisResource resource) {
        UbbObject ubbObject = new UbbObject();
        ubbObject.setId(resource.getId());
        ubbObject.setName(resource.getName());
        ubbObject.setChassisType(resource.getChassisType().getValue());
        resource.getModel().ifAssigned(ubbObject::setModel);
        resource.getPartNumber().ifAssigned(ubbObject::setPartNumber);
        resource.getSerialNumber().ifAssigned(ubbObject::setSerialNumber);
        resource.getManufacturer().ifAssigned(ubbObject::setManufacturer);
        Status status = resource.getStatus();
        if (status != null) {
            ubbObject.setState(status.getState().getValue());
            ubbObject.setHealth(status.getHealth().getValue());
            ubbObject.setHealthRollup(status.getHealthRollup().getValue());
        }

        return ubbObject;
    }
}
