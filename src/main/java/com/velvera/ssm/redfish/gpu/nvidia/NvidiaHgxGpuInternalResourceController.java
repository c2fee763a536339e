/*
 * Reads and controls an HGX GPU tray through Redfish-style requests under a configurable root URI.
 * It detects the GPU platform, lists GPU and NVSwitch chassis, reads the baseboard (UBB) and its
 * model, and reads or patches processor power limits. Each request URI is gpuRootUri plus a fixed
 * suffix, and gpuRootUri is the only field this class changes, so setGpuRootUri must run before
 * any other call that should use a different root. Platform detection first checks for any
 * "/Chassis/HGX_" member, then maps the model of assembly 1 on HGX_Chassis_0 to a platform. GPU
 * selection matches the last path segment of each chassis URI against a prefix followed by digits.
 */
package com.velvera.ssm.redfish.gpu.nvidia;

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
import java.util.Optional;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <h1>NvidiaHgxGpuInternalResourceController</h1>
 *
 * <p>Retrieves components from Nvidia HGX GPU system.</p>
 */
public class NvidiaHgxGpuInternalResourceController extends AbstractResourceController<NvidiaHgxGpuInternalResourceController> implements HgxGpuResourceController  {
    /**
     * SLF4J format string; the {} is filled with the host of the root service.
     */
    private static final String IS_NOT_A_HGX_GPU_SYSTEM = "{} is not a HGX GPU system.";
    private static final String DEFAULT_SET_POINT = "DefaultSetPoint";
    /**
     * \b word boundaries let "HGX H100 8-GPU" match but not "H1000"; case is ignored so "h100"
     * also matches.
     */
    private static final Pattern PATTERN_H100 = Pattern.compile("\\bH100\\b", Pattern.CASE_INSENSITIVE);
    private static final Pattern PATTERN_H200 = Pattern.compile("\\bH200\\b", Pattern.CASE_INSENSITIVE);
    private static final Pattern PATTERN_B200 = Pattern.compile("\\bB200\\b", Pattern.CASE_INSENSITIVE);
    private static final Pattern PATTERN_B300 = Pattern.compile("\\bB300\\b", Pattern.CASE_INSENSITIVE);

    /**
     * Default root; every method appends its path to this, for example gpuRootUri + "/Chassis".
     */
    private String gpuRootUri = "/redfish/v1/Oem/Velvera/HGX_H100";

    private static final Logger LOGGER = LoggerFactory.getLogger(NvidiaHgxGpuInternalResourceController.class);

    /**
     * Returns NONE when no HGX_ chassis exists, when the assembly has no model or an unknown one,
     * or when any request in the try ends in ResourceNotFoundException, which is logged only at
     * debug level; other ResourceRequestExceptions reach the caller.
     */
    @Override
    public GpuPlatformEnum getGpuPlatform() throws ResourceRequestException {
        try {
            if (getChassisHgxMembersList().isEmpty()) {
                return GpuPlatformEnum.NONE;
            }

            Optional<String> ubbModel = getUbbModelFromAssembly();
            if (ubbModel.isPresent()) {
                return getGpuPlatformEnumFromModel(ubbModel.get());
            }
        }
        catch (ResourceNotFoundException e) {
            LOGGER.debug(IS_NOT_A_HGX_GPU_SYSTEM, getRootService().getHost(), e);
        }
        return GpuPlatformEnum.NONE;
    }

    /**
     * Checks run in this order and the first hit wins, so a model naming both H100 and B200 maps
     * to NVIDIA_HGX_H100; H200 boards also map to NVIDIA_HGX_H100, e.g. "HGX H200 141GB" gives
     * NVIDIA_HGX_H100 and "HGX B300" gives NVIDIA_HGX_B300.
     */
    private static GpuPlatformEnum getGpuPlatformEnumFromModel(String ubbModel) {
        if (PATTERN_H100.matcher(ubbModel).find() || PATTERN_H200.matcher(ubbModel).find()) {
            return GpuPlatformEnum.NVIDIA_HGX_H100;
        }
        if (PATTERN_B200.matcher(ubbModel).find()) {
            return GpuPlatformEnum.NVIDIA_HGX_B200;
        }
        if (PATTERN_B300.matcher(ubbModel).find()) {
            return GpuPlatformEnum.NVIDIA_HGX_B300;
        }

        return GpuPlatformEnum.NONE;
    }

    /**
     * Same GET as getGpuChassisObject, but it keeps only members whose URI contains
     * "/Chassis/HGX_"; getGpuPlatform uses it only to test for emptiness.
     */
    private List<ODataId> getChassisHgxMembersList() throws ResourceRequestException {
        String gpuChassisURI = gpuRootUri + "/Chassis";
        MembersListResource resources = getWebClient().doGet(URI.create(gpuChassisURI), MembersListResource.class);

        return resources.getMembers().stream().filter(id -> id.toUri().toString().contains("/Chassis/HGX_")).toList();
    }

    /**
     * Returns every member URI unfiltered, including NVSwitch and baseboard chassis; callers do
     * their own filtering.
     */
    @Override
    public List<String> getGpuChassisObject() throws ResourceRequestException {
        final String gpuChassisURI = gpuRootUri + "/Chassis";
        MembersListResource resources = getWebClient().doGet(URI.create(gpuChassisURI), MembersListResource.class);

        return resources.getMembers().stream().map(id -> id.toUri().toString()).toList();
    }

    /**
     * One GET per matching chassis, made one after another; a failure on any one aborts the whole
     * list. Example: prefix "HGX_GPU_SXM_" keeps ".../Chassis/HGX_GPU_SXM_3" but drops
     * ".../Chassis/HGX_GPU_SXM_" and ".../Chassis/HGX_NVSwitch_0".
     */
    @Override
    public List<GpuObject> getGpus(String gpuPrefix) throws ResourceRequestException {
        final Pattern prefixPatten = getGpuPrefixPattern(gpuPrefix);

        List<String> gpuUris = getGpuChassisObject().stream()
                .filter(filterWithPrefixPredicate(prefixPatten))
                .toList();

        List<ChassisResource> chassisResources = new ArrayList<>();
        for (String uri : gpuUris) {
            chassisResources.add(getChassisResource(URI.create(uri)));
        }

        return chassisResources
                .stream()
                .map(ResourceObjectConverter::toGpuObject)
                .toList();
    }

    /**
     * String.split takes the prefix as a regex, and element 1 is the text after its first match in
     * the whole URI; for example ".../Chassis/HGX_GPU_SXM_5" with "HGX_GPU_SXM_" gives "5".
     */
    @Override
    public List<String> getGpuIds(String gpuPrefixWithHgx) throws ResourceRequestException {
        final Pattern prefixPatten = getGpuPrefixPattern(gpuPrefixWithHgx);

        return getGpuChassisObject().stream()
                .filter(filterWithPrefixPredicate(prefixPatten))
                .map(uri -> uri.split(gpuPrefixWithHgx)[1])
                .toList();
    }

    /**
     * Retrieves a list of NVIDIA NVSwitches within the GPU system.
     *
     * <p>This method filters the list of GPU chassis URIs to find entries containing
     * "HGX_NVSwitch", retrieves detailed resource information, and maps the resources
     * to NVSwitchObjects.</p>
     *
     * @return List of {@link NvSwitchObject}, representing the details of each NVSwitch found in the GPU system.
     * @throws ResourceRequestException if there is an error in the communication with the GPU system.
     */
    @Override
    public List<NvSwitchObject> getNvSwitches() throws ResourceRequestException {
        List<String> gpuUris = getGpuChassisObject();

        // Unlike getGpus, this matches "HGX_NVSwitch" anywhere in the URI, not only in the last
        // segment.
        return gpuUris.stream()
                .filter(uri -> uri.contains("HGX_NVSwitch"))
                .map(uri-> {
                    try {
                        return getChassisResource(URI.create(uri));
                    } catch (ResourceRequestException e) {
                       // map cannot throw the checked ResourceRequestException, so the request
                       // failure is rethrown through Errors.asRuntime and leaves the stream that
                       // way.
                       throw Errors.asRuntime(e);
                    }
                })
                .map(NvidiaHgxGpuInternalResourceController::toNvSwitchObj)
                .toList();
    }

    @Override
    public UbbObject getUbb() throws ResourceRequestException {
        // The UBB is always read from the fixed chassis HGX_Chassis_0.
        String ubbUri = gpuRootUri + "/Chassis/HGX_Chassis_0";

        ChassisResource chassisResource = getChassisResource(URI.create(ubbUri));

        UbbObject ubbObj = ResourceObjectConverter.toUbbObj(chassisResource);

        // This makes a second request; the model is set only when assembly 1 reports one,
        // otherwise ubbObj keeps what toUbbObj gave it.
        Optional<String> model = getUbbModelFromAssembly();
        model.ifPresent(ubbObj::setModel);

        return ubbObj;
    }

    /**
     * Returns empty when the Assemblies list is unassigned or no entry has an assigned id
     * containing the assembly-1 path and an assigned Model; among matches, list order decides.
     */
    private Optional<String> getUbbModelFromAssembly() throws ResourceRequestException {
        String assemblyUri = gpuRootUri + "/Chassis/HGX_Chassis_0/Assembly";
        AssemblyResource assemblies = getWebClient().doGet(URI.create(assemblyUri), AssemblyResource.class);

        Ref<List<AssemblyResource.Assembly>> assembliesRef = assemblies.getAssemblies();
        if (! assembliesRef.isAssigned()) {
            return Optional.empty();
        }

        return assembliesRef.get()
                .stream()
                .filter(assembly -> assembly.getOdataId().isAssigned())
                .filter(assembly -> assembly.getOdataId().get().contains("/Chassis/HGX_Chassis_0/Assembly#/Assemblies/1"))
                .filter(assembly -> assembly.getModel().isAssigned())
                .map(assembly -> assembly.getModel().get())
                .findFirst();
    }

    /**
     * Retrieves the environment metrics data of an HGX GPU processor component
     * by sending a request to the system.
     *
     * @param componentName ex: GPU_SXM_x
     * @return Environment metrics data, {@link EnvironmentMetricsResource}
     * @throws ResourceRequestException if the request to the system fails.
     */
    @Override
    public EnvironmentMetricsResource getEnvironmentMetricsOfProcessor(String componentName) throws ResourceRequestException {
        // componentName is inserted as-is into the path, e.g. "GPU_SXM_1" gives
        // ".../Processors/GPU_SXM_1/EnvironmentMetrics".
        final String processorEnvironmentMetricsUri = gpuRootUri + "/Systems/HGX_Baseboard_0/Processors/%s/EnvironmentMetrics";
        final String uri = String.format(processorEnvironmentMetricsUri, componentName);
        return getWebClient().doGet(URI.create(uri), EnvironmentMetricsResource.class);
    }

    @Override
    public void setGpuComponentPowerCapping(String componentName, Integer value) throws ResourceRequestException {
        final String processorEnvironmentMetricsUri = gpuRootUri + "/Systems/HGX_Baseboard_0/Processors/%s/EnvironmentMetrics";
        final String uri = String.format(processorEnvironmentMetricsUri, componentName);

        // The PATCH body carries the value as the PowerLimitWatts set point, sent to the same
        // EnvironmentMetrics URI that getEnvironmentMetricsOfProcessor reads.
        HgxPowerCappingRequestBean hgxPowerCappingRequestBean = new HgxPowerCappingRequestBean();
        hgxPowerCappingRequestBean.getPowerLimitWatts().setSetPoint(value);
        getWebClient().doPatch(URI.create(uri), hgxPowerCappingRequestBean);
    }

    @Override
    public void deleteGpuComponentPowerCapping(String componentName) throws ResourceRequestException {
        // Deleting a cap means restoring the reported default: one GET for the metrics, then one
        // PATCH through setGpuComponentPowerCapping.
        Ref<EnvironmentMetricsResource.PowerLimitWatts> optPowerLimitWatts = getEnvironmentMetricsOfProcessor(componentName).getPowerLimitWatts();
        if (isDefaultSetPointNotExist(optPowerLimitWatts)) {
            throw new FieldNotFoundException(DEFAULT_SET_POINT);
        }

        // Both get calls are reached only after isDefaultSetPointNotExist has confirmed that both
        // Refs are assigned.
        Integer defaultSetPoint = optPowerLimitWatts.get().getDefaultSetpoint().get();
        setGpuComponentPowerCapping(componentName, defaultSetPoint);
    }

    private static boolean isDefaultSetPointNotExist(Ref<EnvironmentMetricsResource.PowerLimitWatts> optPowerLimitWatts) {
        // The || short-circuits, so get() on an unassigned PowerLimitWatts is never called.
        return ! optPowerLimitWatts.isAssigned() || ! optPowerLimitWatts.get().getDefaultSetpoint().isAssigned();
    }

    private ChassisResource getChassisResource(URI url) throws ResourceRequestException {
        return getWebClient().doGet(url, ChassisResource.class);
    }

    /**
     * Id, name and chassis type are always copied; Ref fields are copied only when assigned, and
     * the three status values only when Status is non-null.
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
        if (status != null) {
            nvSwitchObject.setState(status.getState().getValue());
            nvSwitchObject.setHealth(status.getHealth().getValue());
            nvSwitchObject.setHealthRollup(status.getHealthRollup().getValue());
        }

        return nvSwitchObject;
    }

    /**
     * No validation; the new root applies to every later request from this instance.
     */
    public void setGpuRootUri(String rootUri) {
        this.gpuRootUri = rootUri;
    }

    /**
     * The prefix is placed into the regex unescaped, so any regex metacharacters in it keep their
     * meaning; "\\d+" needs at least one digit.
     */
    private static Pattern getGpuPrefixPattern(String gpuPrefix) {
        return Pattern.compile(gpuPrefix + "\\d+");
    }

    private static Predicate<? super String> filterWithPrefixPredicate(Pattern prefixPatten) {
        return url -> {
            // For a URL ending in '/', the last segment is empty and can never match, since the
            // pattern needs at least one digit.
            String lastSegment = url.substring(url.lastIndexOf('/') + 1);
            // matches() requires the whole segment to match, so "HGX_GPU_SXM_1_Extra" is rejected.
            return prefixPatten.matcher(lastSegment).matches();
        };
    }
}
