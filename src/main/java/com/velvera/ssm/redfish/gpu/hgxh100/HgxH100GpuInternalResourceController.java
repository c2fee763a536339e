/*
 * Reads and changes HGX H100 GPU state over Redfish by building URIs from a configurable root,
 * sending GETs or a PATCH through the inherited web client, and mapping the responses to GPU,
 * NVSwitch and UBB objects. The listing methods build on getGpuChassisObject, which returns every
 * member URI under the root's Chassis collection, and then filter those URIs by substring. Power
 * capping uses the processor EnvironmentMetrics path: the set method PATCHes a SetPoint, and the
 * delete method reads DefaultSetpoint from the same resource and PATCHes it back as the SetPoint.
 * The root is plain mutable state, changed by setGpuRootUri without locking.
 */
package com.velvera.ssm.redfish.gpu.hgxh100;

import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.client.resources.redfish.ChassisResource;
import com.intel.podm.client.resources.redfish.EnvironmentMetricsResource;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.Status;
import com.velvera.ssm.bmc.gpu.GpuPlatformEnum;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.exceptions.FieldNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.GpuObject;
import com.velvera.ssm.redfish.gpu.ResourceObjectConverter;
import com.velvera.ssm.redfish.gpu.UbbObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Paths mostly start from gpuRootUri, which defaults to the Velvera OEM root and may be
 * switched to "/redfish/v1". The UBB and PCIe device lookups use fixed /redfish/v1 paths either
 * way.
 */
public class HgxH100GpuInternalResourceController extends AbstractResourceController<HgxH100GpuInternalResourceController>
        implements HgxGpuResourceController {
    /**
     * Serves both as a substring filter and, compiled below, as a split pattern; it holds no regex
     * metacharacters, so the split is on the literal text.
     */
    private static final String GPU_ID_PREFIX = "HGX_GPU_SXM_";
    private static final Pattern GPU_ID_PATTERN = Pattern.compile(GPU_ID_PREFIX);
    private static final String DEFAULT_SET_POINT = "DefaultSetPoint";
    /**
     * Has no trailing slash, since every path is appended to it as "/Chassis", "/Systems/..." and
     * so on.
     */
    private String gpuRootUri = "/redfish/v1/Oem/Velvera/HGX_H100";

    @Override
    public GpuPlatformEnum getGpuPlatform() throws ResourceRequestException {
        // Any chassis member under the root that contains "/Chassis/HGX_" means H100. An empty
        // filtered list or a missing Chassis collection gives NONE, while other request failures
        // propagate.
        try {
            return !getChassisHgxMembersList().isEmpty() ? GpuPlatformEnum.NVIDIA_HGX_H100 : GpuPlatformEnum.NONE;
        } catch (ResourceNotFoundException e) {
            return GpuPlatformEnum.NONE;
        }
    }

    private List<ODataId> getChassisHgxMembersList() throws ResourceRequestException {
        String gpuChassisURI = gpuRootUri + "/Chassis";
        MembersListResource resources = getWebClient()
                .doGet(URI.create(gpuChassisURI), MembersListResource.class);

        return resources.getMembers()
                .stream()
                .filter(id -> id.toUri().toString().contains("/Chassis/HGX_"))
                .toList();
    }

    private List<ODataId> getGpuPcieDeviceList() throws ResourceRequestException {
        // Uses a fixed path on chassis "1" whatever the root is, and keeps members whose URI
        // contains "/PCIeDevices/GPU".
        MembersListResource resources = getWebClient()
                .doGet(URI.create("/redfish/v1/Chassis/1/PCIeDevices"), MembersListResource.class);
        return resources.getMembers()
                .stream()
                .filter(id -> id.toUri().toString().contains("/PCIeDevices/GPU"))
                .toList();
    }

    @Override
    public List<String> getGpuChassisObject() throws ResourceRequestException {
        String gpuChassisURI = gpuRootUri + "/Chassis";
        MembersListResource resources = getWebClient()
                .doGet(URI.create(gpuChassisURI), MembersListResource.class);
        // URIs come back unfiltered and in the server's member order, so NVSwitch, GPU and any
        // other chassis all appear.
        return resources.getMembers()
                .stream()
                .map(id -> id.toUri().toString())
                .toList();
    }

    @Override
    public List<GpuObject> getGpus() throws ResourceRequestException {
        // Sends one GET per GPU URI, in order; the first failing request throws, and no partial
        // list is returned.
        List<String> gpuUris = getGpuChassisObject()
                .stream()
                .filter(uri -> uri.contains(GPU_ID_PREFIX))
                .toList();

        List<ChassisResource> chassisResources = new ArrayList<>();
        for (String uri : gpuUris) {
            chassisResources.add(getChassisResource(URI.create(uri)));
        }
        return chassisResources.stream()
                .map(ResourceObjectConverter::toGpuObject)
                .toList();
    }

    @Override
    public List<String> getGpuIds() throws ResourceRequestException {
        // Takes the text after the prefix; for example, ".../Chassis/HGX_GPU_SXM_3" splits into
        // [".../Chassis/", "3"] and yields "3".
        return getGpuChassisObject()
                .stream()
                .filter(uri -> uri.contains(GPU_ID_PREFIX))
                .map(uri -> GPU_ID_PATTERN.split(uri)[1])
                .toList();
    }

    @Override
    public List<NvSwitchObject> getNvSwitches() throws ResourceRequestException {
        List<String> gpuUris = getGpuChassisObject();

        // Keeps members whose URI contains "HGX_NVSwitch" and fetches each one as a chassis
        // resource before conversion.
        return gpuUris.stream()
                .filter(uri -> uri.contains("HGX_NVSwitch"))
                .map(uri -> {
                    try {
                        return getChassisResource(URI.create(uri));
                    } catch (ResourceRequestException e) {
                        // The stream lambda cannot throw the checked ResourceRequestException, so
                        // a failed fetch escapes as the unchecked exception from Errors.asRuntime
                        // rather than through the declared throws clause.
                        throw Errors.asRuntime(e);
                    }
                })
                .map(HgxH100GpuInternalResourceController::toNvSwitchObj)
                .toList();
    }

    @Override
    public UbbObject getUbb() throws ResourceRequestException {
        ChassisResource source = getChassisResource(URI.create("/redfish/v1/Chassis/UBB_1"));
        return toUbbObj(source);
    }

    @Override
    public EnvironmentMetricsResource getEnvironmentMetricsOfProcessor(String componentName)
            throws ResourceRequestException {
        // With the default root and "GPU_SXM_1" this gives
        // "/redfish/v1/Oem/Velvera/HGX_H100/Systems/HGX_Baseboard_0/Processors/GPU_SXM_1/EnvironmentMetrics".
        // componentName is inserted unescaped, so characters not allowed in a URI make URI.create
        // throw IllegalArgumentException.
        String processorEnvironmentMetricsUri = gpuRootUri+"/Systems/HGX_Baseboard_0/Processors/%s/EnvironmentMetrics";
        String uri = String.format(processorEnvironmentMetricsUri, componentName);
        return getWebClient()
                .doGet(URI.create(uri), EnvironmentMetricsResource.class);
    }

    @Override
    public void setGpuComponentPowerCapping(String componentName, Integer value)
            throws ResourceRequestException {
        // Builds the same URI as getEnvironmentMetricsOfProcessor; with "GPU_SXM_2" and a value of
        // 500, this PATCHes {"PowerLimitWatts":{"SetPoint":500}} to
        // .../Processors/GPU_SXM_2/EnvironmentMetrics.
        String processorEnvironmentMetricsUri = gpuRootUri+"/Systems/HGX_Baseboard_0/Processors/%s/EnvironmentMetrics";
        String uri = String.format(processorEnvironmentMetricsUri, componentName);
        H100PowerCappingRequestBean h100PowerCappingRequestBean = new H100PowerCappingRequestBean();
        h100PowerCappingRequestBean.getPowerLimitWatts().setSetPoint(value);
        getWebClient().doPatch(URI.create(uri), h100PowerCappingRequestBean);
    }

    @Override
    public void deleteGpuComponentPowerCapping(String componentName)
            throws ResourceRequestException {
        // Resetting takes two requests: a GET of the environment metrics, then a PATCH through
        // setGpuComponentPowerCapping. For example, a DefaultSetpoint of 700 is written back as
        // SetPoint 700.
        Ref<EnvironmentMetricsResource.PowerLimitWatts> optPowerLimitWatts =
                getEnvironmentMetricsOfProcessor(componentName).getPowerLimitWatts();
        // A missing PowerLimitWatts or a missing DefaultSetpoint raises FieldNotFoundException
        // naming "DefaultSetPoint", and no PATCH is sent.
        if (isDefaultSetPointNotExist(optPowerLimitWatts)) {
            throw new FieldNotFoundException(DEFAULT_SET_POINT);
        }

        Integer defaultSetPoint = optPowerLimitWatts.get().getDefaultSetpoint().get();
        setGpuComponentPowerCapping(componentName, defaultSetPoint);
    }

    private static boolean isDefaultSetPointNotExist(Ref<EnvironmentMetricsResource.PowerLimitWatts> optPowerLimitWatts) {
        // The || short-circuits, so get() is called on the outer Ref only once that Ref is known
        // to be assigned.
        return !optPowerLimitWatts.isAssigned() || !optPowerLimitWatts.get().getDefaultSetpoint().isAssigned();
    }

    private ChassisResource getChassisResource(URI url)
            throws ResourceRequestException {
        return getWebClient()
                .doGet(url, ChassisResource.class);
    }

    /**
     * Id, name and chassis type are always copied. Model, manufacturer, UUID and SKU are copied
     * only when assigned; otherwise the NvSwitchObject keeps whatever its constructor set.
     */
    private static NvSwitchObject toNvSwitchObj(ChassisResource resource) {
        NvSwitchObject nvSwitchObject = new NvSwitchObject();
        nvSwitchObject.setId(resource.getId());
        nvSwitchObject.setName(resource.getName());
        resource.getModel().ifAssigned(nvSwitchObject::setModel);
        resource.getManufacturer().ifAssigned(nvSwitchObject::setManufacturer);
        nvSwitchObject.setChassisType(resource.getChassisType().getValue());
        resource.getUuid().ifAssigned(nvSwitchObject::setUuid);
        resource.getSku().ifAssigned(nvSwitchObject::setSku);

        Status status = resource.getStatus();
        // With no Status, the state, health and health rollup are left unset; when a Status is
        // present, all three are copied.
        if (status != null) {
            nvSwitchObject.setState(status.getState().getValue());
            nvSwitchObject.setHealth(status.getHealth().getValue());
            nvSwitchObject.setHealthRollup(status.getHealthRollup().getValue());
        }
        return nvSwitchObject;
    }

    /**
     * Follows the same pattern as toNvSwitchObj, but copies the part and serial numbers instead of
     * the UUID and SKU.
     */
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

    /**
     * The proxy calls this with "/redfish/v1" during its setup, which turns the chassis list path
     * into "/redfish/v1/Chassis". A root passed here should have no trailing slash.
     */
    public void setGpuRootUri(String rootUri) {
        this.gpuRootUri = rootUri;
    }
}
