/*
 * Reads and patches the single chassis at /redfish/v1/Chassis/1 and its sub-resources through the
 * inherited web client, turning the responses into the application's own objects. Most public
 * methods start with a fresh GET of the chassis document and then follow one of its links or a
 * fixed sub-path (Power, Thermal, Sensors, PowerSubsystem, Drives, Controls, CMM); this class
 * keeps no copy of any response. Power supplies come from the PowerSubsystem collection or the
 * legacy Power resource, depending on what the chassis document exposes. They are then relabelled
 * or filtered, depending on whether the BMC reports itself as a CMM. Drives come from legacy links
 * when present, otherwise from the Drives collection. A failure on a single collection member is
 * logged and skipped, while a failure on the top-level fetch propagates.
 */
package com.velvera.ssm.redfish.chassis;

import com.fasterxml.jackson.databind.JsonNode;
import com.intel.podm.client.WebClientRequestException;
import com.intel.podm.client.reader.ResourceSupplier;
import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.client.resources.redfish.BasePowerResource;
import com.intel.podm.client.resources.redfish.ChassisInformation;
import com.intel.podm.client.resources.redfish.ChassisResource;
import com.intel.podm.client.resources.redfish.CmmResource;
import com.intel.podm.client.resources.redfish.CmmSummary;
import com.intel.podm.client.resources.redfish.DriveResource;
import com.intel.podm.client.resources.redfish.EnvironmentMetricsResource;
import com.intel.podm.client.resources.redfish.ManageResource;
import com.intel.podm.client.resources.redfish.MiddlePlane;
import com.intel.podm.client.resources.redfish.PowerControlItem;
import com.intel.podm.client.resources.redfish.PowerSupplyItem;
import com.intel.podm.client.resources.redfish.PowerSupplyMetricsResource;
import com.intel.podm.client.resources.redfish.PowerSupplyResource;
import com.intel.podm.client.resources.redfish.SensorResource;
import com.intel.podm.client.resources.redfish.TemperatureItem;
import com.intel.podm.client.resources.redfish.ThermalFanItem;
import com.intel.podm.client.resources.redfish.ThermalResource;
import com.intel.podm.client.resources.redfish.VoltageItem;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.actions.IntrusionType;
import com.velvera.ssm.bmc.sensor.PSSensorUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.chassis.controls.ControlResource;
import com.velvera.ssm.redfish.chassis.powersupply.PowerSupplyObject;
import com.velvera.ssm.redfish.client.ResourceRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.FieldNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.storage.StorageDrive;

import java.math.BigDecimal;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.StreamSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no instance state of its own, only constants; getWebClient and
 * getBmcInfoResourceController are not defined here and come from the inherited side.
 */
public class ChassisResourceController extends AbstractResourceController<ChassisResourceController> {
    private static final Logger LOGGER = LoggerFactory.getLogger(ChassisResourceController.class);
    /**
     * Sent with a null set point by deleteCpuPowerLimitResource to switch the CPU power limit off.
     */
    private static final String DISABLED_CONTROL_MODE = "Disabled";
    /**
     * Sent together with the caller's set point by setCpuPowerLimitResource.
     */
    private static final String MANUAL_CONTROL_MODE = "Manual";
    /**
     * matches() must cover the whole name, so "AOC_1_NVMeSSD_0" qualifies but "AOC_1_NVMeSSD_0x"
     * does not; matching drive names skip the slot suffix in handleName.
     */
    private static final Pattern AOC_NVME_NAME_PATTERN = Pattern.compile("AOC_\\d+_NVMeSSD_\\d+");

    public ChassisResource getChassisResource() throws ResourceRequestException {
        // Issues a new GET on every call; callers that need several chassis fields in one
        // operation should reuse the returned object instead of calling again.
        return getWebClient().doGet(URI.create("/redfish/v1/Chassis/1"), ChassisResource.class);
    }

    /**
     * Same URI as getChassisResource, but the body is returned unparsed as text.
     */
    public String getChassisResourceRawContent() throws ResourceRequestException {
        return getWebClient().doGet(URI.create("/redfish/v1/Chassis/1"), String.class);
    }

    public void clearChassisIntrusion() throws ResourceRequestException {
        // The PATCH body sets only the physical security block, with the intrusion sensor set back
        // to NORMAL.
        ChassisResourceModificationRequest request = new ChassisResourceModificationRequest();
        PhysicalSecurity phySecurity = new PhysicalSecurity();
        phySecurity.setIntrusionSensor(IntrusionType.NORMAL);
        request.setIntrusionSensor(phySecurity);

        getWebClient().doPatch(URI.create("/redfish/v1/Chassis/1"), request);
    }

    /**
     * Makes a separate GET after any earlier clear, so the result reflects what the service
     * reports now; any value other than NORMAL counts as not cleared.
     */
    public boolean isChassisIntrusionCleared() throws ResourceRequestException {
        ChassisResource chassisResource = getChassisResource();
        
        if(chassisResource.getPhysicalSecurity().getIntrusionSensor() == IntrusionType.NORMAL)
        {
            return true;
        }
        return false;
    }

    /**
     * Returns null when BoardId is unassigned instead of throwing, unlike getGUID.
     */
    public String getBoardId() throws ResourceRequestException {
        ChassisResource chassisResource = getChassisResource();
        if (chassisResource.getBoardId().isAssigned()) {
            return chassisResource.getBoardId().get();
        }

        return null;
    }

    public String getGUID() throws ResourceRequestException {
        ChassisResource chassisResource = getChassisResource();
        // A missing GUID becomes a FieldNotFoundException naming the field "guid".
        return chassisResource.getGUID().orElseThrow(() -> new FieldNotFoundException("guid"));
    }

    //environmentmetrics
    public boolean supportEnvironmentMetrics() throws ResourceRequestException {
        // Support is judged only by the presence of the link, which costs a full chassis GET.
        return (getChassisResource().getEnvironmentMetrics() != null);
    }

    /**
     * Fetches the chassis twice, once in the support check and once to follow the link; returns
     * null when the link is absent.
     */
    public EnvironmentMetricsResource getEnvironmentMetricsResource() throws ResourceRequestException {
        try {
            if (!supportEnvironmentMetrics()) {
                return null;
            }

            // Resolving the link may raise WebClientRequestException, which the catch below maps
            // to this method's declared exception type.
            return (EnvironmentMetricsResource) getChassisResource().getEnvironmentMetrics().get();
        } catch (WebClientRequestException e) {
            throw ResourceRequestExceptionMapper.map(e);
        }
    }

    //power
    public boolean supportPower() throws ResourceRequestException {
        // Like supportEnvironmentMetrics, a non-null Power link is the only test.
        return (getChassisResource().getPower() != null);
    }

    public SensorResource getSensorResource(URI uri) throws ResourceRequestException {
        return getWebClient().doGet(uri, SensorResource.class);
    }

    /**
     * Reads the Sensors collection, then GETs every member one by one, so a list of n sensors
     * costs n + 1 requests; a failure on the collection itself propagates.
     */
    public List<SensorResource> getSensors(Predicate<SensorResource> filter) throws ResourceRequestException{
        MembersListResource sensorsCollection = getWebClient().doGet(URI.create("/redfish/v1/Chassis/1/Sensors"),
                                                                     MembersListResource.class);
        List<SensorResource> sensors = new ArrayList<>();
        for (ODataId id: sensorsCollection.getMembers()) {
            URI uri = id.toUri();
            try {
                SensorResource resource = getSensorResource(uri);
                // The filter runs after the fetch, so rejected sensors still cost a request; a
                // null filter keeps every sensor.
                if (filter != null && !filter.test(resource)) {
                    continue;
                }
                sensors.add(resource);
            }
            catch (ResourceRequestException e) {
                LOGGER.warn("Failed to fetch the sensor on {}", uri, e);
            }
        }

        return sensors;
    }

    public List<SensorResource> getSensors() throws ResourceRequestException{
        // A null filter means no member is rejected.
        return getSensors(null);
    }

    public List<VoltageItem> getVoltages() throws ResourceRequestException {
        // The untyped GET result is cast, so this relies on the Power URI deserializing as a
        // BasePowerResource.
        BasePowerResource resource = (BasePowerResource) getWebClient().doGet(URI.create("/redfish/v1/Chassis/1/Power"));
        return resource.getVoltagesList();
    }

    /**
     * Fetches the Power resource at the fixed path and returns only its first power control.
     */
    public Optional<PowerControlItem> getPowerControlItem() throws ResourceRequestException {
        try {
            BasePowerResource resource = (BasePowerResource) getWebClient().doGet(URI.create("/redfish/v1/Chassis/1/Power"));
            return getPowerControlItemInternal(resource);
        } catch (WebClientRequestException e) {
            throw ResourceRequestExceptionMapper.map(e);
        }
    }

    /**
     * Takes the power resource from a supplier the caller already holds, instead of requesting the
     * fixed Power URI.
     */
    public Optional<PowerControlItem> getPowerControlItem(ResourceSupplier powerResourceSupplier) throws ResourceRequestException {
        try {
            return getPowerControlItemInternal((BasePowerResource) powerResourceSupplier.get());
        } catch (WebClientRequestException e) {
            throw ResourceRequestExceptionMapper.map(e);
        }
    }
    
    
    /**
     * Only the first control is resolved; further entries are ignored, and an empty controls list
     * gives Optional.empty(). WebClientRequestException from the supplier is left for the callers
     * to map.
     */
    private Optional<PowerControlItem> getPowerControlItemInternal(BasePowerResource resource) throws WebClientRequestException {        
        Iterator<ResourceSupplier> powerControlSupplierIter = resource.getPowerControls().iterator();
        if (!powerControlSupplierIter.hasNext()) {
            return Optional.empty();
        }
        return Optional.of((PowerControlItem) powerControlSupplierIter.next().get());
    }

    public List<PowerSupplyObject> getPowerSupplies() throws ResourceRequestException {
        // The chassis document is read once here and reused for both the blade check and the
        // source choice.
        ManageResource manageResource = getManageResource();
        // When the chassis document carries a CMM link, no power supplies are reported from this
        // path, and an immutable empty list is returned.
        if (isNewBladeSystem(manageResource)) {
            return List.of();
        }
        // PowerSubsystem is preferred when the document exposes it; otherwise the legacy Power
        // array is used.
        List<PowerSupplyObject> powerSupplyObjects = supportPowerSubsystem(manageResource) ?
            getPowerSupplyFromPowerSubsystem() :
            getPowerSupplyFromLegacyPower();

        // On a CMM every supply is kept and only missing member ids are filled in; elsewhere
        // supplies located on a blade or CMM are dropped.
        if (getBmcInfoResourceController().isCMM()) {
            assignCmmPowerSupplyMemberId(powerSupplyObjects);
            return powerSupplyObjects;
        }

        return discardBladePowerSupply(powerSupplyObjects);
    }

    /**
     * True only when the document deserialized as a ChassisResource with an assigned CMM field;
     * any other ManageResource subtype yields false.
     */
    private static boolean isNewBladeSystem(ManageResource manageResource) {
        if (manageResource instanceof ChassisResource chassisResource) {
            return chassisResource.getCMM().isAssigned();
        }

        return false;
    }

    /**
     * A chassis counts as supporting it when its link is non-null, and a CMM when its Ref is
     * assigned; any other subtype falls back to the legacy Power source.
     */
    private static boolean supportPowerSubsystem(ManageResource manageResource) {
        if (manageResource instanceof ChassisResource chassisResource) {
            return chassisResource.getPowerSubsystem() != null;
        }

        if (manageResource instanceof CmmResource cmmResource) {
            return cmmResource.getPowerSubsystem().isAssigned();
        }

        return false;
    }

    /**
     * Each legacy PowerSupplyItem is copied one to one, keeping the array order.
     */
    private List<PowerSupplyObject> getPowerSupplyFromLegacyPower() throws ResourceRequestException {
        BasePowerResource resource = (BasePowerResource) getWebClient().doGet(URI.create("/redfish/v1/Chassis/1/Power"));
        return resource.getPowerSuppliesList().stream()
            .map(this::convertPowerSupplyItemToObject)
            .toList();
    }

    /**
     * Lists the PowerSupplies collection and fetches each member; members whose fetch fails are
     * dropped, so the result can be shorter than the collection.
     */
    private List<PowerSupplyObject> getPowerSupplyFromPowerSubsystem() throws ResourceRequestException {
        MembersListResource membersResource = getWebClient().doGet(
            URI.create("/redfish/v1/Chassis/1/PowerSubsystem/PowerSupplies"),
            MembersListResource.class
        );
        if (membersResource.getMembers().isEmpty()) {
            return Collections.emptyList();
        }

        return membersResource.getMembers().stream()
            .map(dataId -> getPowerSupplyResource(dataId.toUri()))
            .filter(Optional::isPresent)
            .map(resource -> convertPowerSupplyResourceToObj(resource.get()))
            .toList();
    }

    /**
     * Converts a failed fetch into Optional.empty() after logging, so one bad member does not
     * abort the stream in getPowerSupplyFromPowerSubsystem.
     */
    private Optional<PowerSupplyResource> getPowerSupplyResource(URI odataId) {
        try {
            return Optional.of(getWebClient().doGet(odataId, PowerSupplyResource.class));
        } catch (ResourceRequestException e) {
            LOGGER.warn("Failed to fetch power supply info on {}", odataId, e);
        }
        
        return Optional.empty();
    }

    /**
     * Mutates the objects in place, and only those whose memberId is empty; ids already present,
     * for example from the legacy path, are kept. The new id is derived from the supply's name.
     */
    private static void assignCmmPowerSupplyMemberId(List<PowerSupplyObject> powerSupplyObjects) {
        powerSupplyObjects.stream()
            .filter(ps -> StringUtil.isEmpty(ps.getMemberId()))
            .forEach(ps -> ps.setMemberId(PSSensorUtil.getCmmPowerSupplyMemberId(ps.getName())));
    }

    /**
     * Returns a new immutable list holding only the supplies whose location is neither blade nor
     * CMM.
     */
    private List<PowerSupplyObject> discardBladePowerSupply(List<PowerSupplyObject> powerSupplyObjects) {
        return powerSupplyObjects.stream()
            .filter(this::isNotBladePowerSupply)
            .toList()
            ;
    }

    private boolean isNotBladePowerSupply(PowerSupplyObject powerSupplyObject) {
        // The location is parsed out of the supply's name, so the name format decides whether a
        // supply is kept.
        String location = PSSensorUtil.getLocationFromPwsName(powerSupplyObject.getName());
        return !PSSensorUtil.isBladeOrCmmPsuLocation(location);
    }

    /**
     * Does its own Thermal GET; calling this and getFans together costs two requests for the same
     * document.
     */
    public List<TemperatureItem> getTemperatures() throws ResourceRequestException {
        try {
            ThermalResource resource = (ThermalResource) getWebClient().doGet(URI.create("/redfish/v1/Chassis/1/Thermal"));
            return resource.getTemperaturesList();
        } catch (WebClientRequestException e) {
            throw ResourceRequestExceptionMapper.map(e);
        }
    }

    /**
     * Same Thermal document as getTemperatures, read again and returning the fans list.
     */
    public List<ThermalFanItem> getFans() throws ResourceRequestException {
        try {
            ThermalResource resource = (ThermalResource) getWebClient().doGet(URI.create("/redfish/v1/Chassis/1/Thermal"));
            return resource.getFansList();
        } catch (WebClientRequestException e) {
            throw ResourceRequestExceptionMapper.map(e);
        }
    }

    /**
     * Only a document that deserializes as a ChassisResource can carry physical security; other
     * subtypes, or a null block, give an empty Optional.
     */
    public Optional<PhysicalSecurity> getPhysicalSecurity() throws ResourceRequestException {
        ManageResource resource = getWebClient().doGet(URI.create("/redfish/v1/Chassis/1"), ManageResource.class);
        if (resource instanceof ChassisResource chassisResource) {
            return Optional.ofNullable(chassisResource.getPhysicalSecurity());
        }

        return Optional.empty();
    }

    /**
     * The ChassisInformation property may be an array or a single object, and both are normalised
     * to a list. Two array elements give a list of two, a lone object gives a one-element
     * immutable list, and an unassigned property gives an empty list.
     */
    public List<ChassisInformation> getChassisInformation() throws ResourceRequestException {
        CmmResource resource = getCmmResource();
        Ref<JsonNode> chassisInfoObj = resource.getChassisInformation();
        if (chassisInfoObj.isAssigned()) {
            JsonNode jsonNode = chassisInfoObj.get();
            if (jsonNode.isArray()) {
                List<ChassisInformation> chassisInfo = new ArrayList<>();
                for (JsonNode node: jsonNode) {
                    chassisInfo.add(JacksonUtil.fromJson(node, ChassisInformation.class));
                }
                return chassisInfo;
            }
            else {
                return List.of(JacksonUtil.fromJson(jsonNode, ChassisInformation.class));
            }
        }

        return Collections.emptyList();
    }

    /**
     * Same array-or-object handling as getChassisInformation, applied to the master CMM summary.
     */
    public List<CmmSummary> getCmmMasterSummary() throws ResourceRequestException {
        CmmResource resource = getCmmResource();
        Ref<JsonNode> summaryObj = resource.getMasterCMMSummary();
        if (summaryObj.isAssigned()) {
            JsonNode jsonNode = summaryObj.get();
            if (jsonNode.isArray()) {
                List<CmmSummary> summary = new ArrayList<>();
                for (JsonNode node: jsonNode) {
                    summary.add(JacksonUtil.fromJson(node, CmmSummary.class));
                }
                return summary;
            }
            else {
                return List.of(JacksonUtil.fromJson(jsonNode, CmmSummary.class));
            }
        }

        return Collections.emptyList();
    }

    /**
     * Returns null rather than an empty value when the CMM has no middle plane.
     */
    public MiddlePlane getCmmMiddlePlane() throws ResourceRequestException {
        CmmResource resource = getCmmResource();
        return resource.getMiddlePlane().orElse(null);
    }

    /**
     * When the chassis document itself deserializes as a CmmResource it is used directly;
     * otherwise a second GET reads the CMM sub-resource.
     */
    public CmmResource getCmmResource() throws ResourceRequestException {
        ManageResource response = getManageResource();
        if (response instanceof CmmResource cmmResource) {
            return cmmResource;
        }

        return getWebClient().doGet(URI.create("/redfish/v1/Chassis/1/CMM"), CmmResource.class);
    }

    /**
     * The concrete subtype that comes back here is what the instanceof branches elsewhere in this
     * class depend on.
     */
    public ManageResource getManageResource() throws ResourceRequestException {
        return getWebClient().doGet(URI.create("/redfish/v1/Chassis/1"), ManageResource.class);
    }

    /**
     * Reads the chassis, resolves its Controls collection and picks the member whose URI contains
     * CPU_PowerLimit.
     */
    public ControlResource getCpuPowerLimitResource() throws ResourceRequestException {
        ChassisResource chassisResource = getChassisResource();
        MembersListResource memberList = getControlMemberList(chassisResource);
        return getPowerLimit(memberList, "CPU_PowerLimit");
    }

    /**
     * Matches by substring on the full member URI and takes the first hit, so
     * ".../Controls/CPU_PowerLimit" qualifies. No match throws ResourceNotFoundException.
     */
    private ControlResource getPowerLimit(MembersListResource memberList, String powerType) throws ResourceRequestException {
        Optional<ODataId> urlOpt = memberList.getMembers().stream()
                .filter(member -> member.toUri().toString().contains(powerType))
                .findFirst();

        if (urlOpt.isPresent()) {
            return getWebClient().doGet(urlOpt.get().toUri(), ControlResource.class);
        }

        throw new ResourceNotFoundException();
    }

    /**
     * A missing Controls link is reported as not found.
     */
    private static MembersListResource getControlMemberList(ChassisResource chassisResource) throws ResourceRequestException {
        try {
            if (chassisResource.getControls() == null) {
                throw new ResourceNotFoundException();
            }
            return (MembersListResource) chassisResource.getControls().get();
        } catch (WebClientRequestException e) {
            // A request failure caused by IllegalStateException is also reported as not found; any
            // other failure goes through the general mapper.
            if (e.getCause() instanceof IllegalStateException) {
                throw new ResourceNotFoundException(e);
            } else {
                throw ResourceRequestExceptionMapper.map(e);
            }
        }
    }

    /**
     * Sends Manual mode with the caller's set point; the value is passed through without range
     * checks here.
     */
    public void setCpuPowerLimitResource(Integer setPoint) throws ResourceRequestException {
        PowerLimitRequestBean powerLimitRequestBean = new PowerLimitRequestBean(MANUAL_CONTROL_MODE, setPoint);
        setPowerLimitResource(powerLimitRequestBean);
    }

    /**
     * Sends Disabled mode with a null set point.
     */
    public void deleteCpuPowerLimitResource() throws ResourceRequestException {
        PowerLimitRequestBean powerLimitRequestBean = new PowerLimitRequestBean(DISABLED_CONTROL_MODE, null);
        setPowerLimitResource(powerLimitRequestBean);
    }

    /**
     * Patches the fixed Controls/CPU_PowerLimit path directly and does not use the member lookup
     * of getCpuPowerLimitResource.
     */
    private void setPowerLimitResource(PowerLimitRequestBean powerLimitRequestBean) throws ResourceRequestException {
        getWebClient().doPatch(URI.create("/redfish/v1/Chassis/1/Controls/CPU_PowerLimit"), powerLimitRequestBean);
    }

    /**
     * Optional text fields default to "", while status, type, capacity and location default to
     * null. Member id is not set here, which leaves it empty for assignCmmPowerSupplyMemberId on a
     * CMM.
     */
    private PowerSupplyObject convertPowerSupplyResourceToObj(PowerSupplyResource powerSupplyResource) {
        PowerSupplyObject object = new PowerSupplyObject();
        object.setName(powerSupplyResource.getName());
        object.setStatus(powerSupplyResource.getStatus().orElse(null));
        object.setPowerSupplyType(powerSupplyResource.getPowerSupplyType().orElse(null));
        object.setPowerCapacityWatts(powerSupplyResource.getPowerCapacityWatts().orElse(null));
        object.setModel(powerSupplyResource.getModel().orElse(""));
        object.setManufacturer(powerSupplyResource.getManufacturer().orElse(""));
        object.setFirmwareVersion(powerSupplyResource.getFirmwareVersion().orElse(""));
        object.setSerialNumber(powerSupplyResource.getSerialNumber().orElse(""));
        object.setoDataId(powerSupplyResource.getOdataId());
        // Zeros are set first so they remain when there is no metrics link, the metrics fetch
        // fails, or a reading is unassigned. A supply whose metrics fetch fails therefore reports
        // 0 volts and 0 amps.
        object.setLineInputVoltage(BigDecimal.ZERO);
        object.setAcInputCurrent(BigDecimal.ZERO);
        object.setLocation(powerSupplyResource.getLocation().orElse(null));
        ResourceSupplier powerMetrics = powerSupplyResource.getMetrics();
        if(null != powerMetrics)
        {
            // Each supply with metrics costs one extra GET on top of the collection and supply
            // requests.
            Optional<PowerSupplyMetricsResource> metricsResource = getPowerSupplyMetricsResource(powerMetrics.getUri());
            metricsResource.ifPresent(metrics -> {
                metrics.getInputVoltage().ifAssigned(inputVoltage -> {
                    object.setLineInputVoltage(inputVoltage.getReading());
                });
                metrics.getInputCurrentAmps().ifAssigned(inputCurrent -> {
                    object.setAcInputCurrent(inputCurrent.getReading());
                });
            });
        }
        return object;
    }

    /**
     * A failed metrics fetch is logged and turned into Optional.empty(), which keeps the zero
     * defaults.
     */
    private Optional<PowerSupplyMetricsResource> getPowerSupplyMetricsResource(URI odataId) {
        try {
            return Optional.of(getWebClient().doGet(odataId, PowerSupplyMetricsResource.class));
        } catch (ResourceRequestException e) {
            LOGGER.warn("Failed to fetch power supply metrics on {}", odataId, e);
        }
        
        return Optional.empty();
    }

    /**
     * Copies the legacy item field for field, including member id and line input voltage type,
     * which the PowerSubsystem path does not fill.
     */
    private PowerSupplyObject convertPowerSupplyItemToObject(PowerSupplyItem item) {
        PowerSupplyObject object = new PowerSupplyObject();
        object.setName(item.getName());
        object.setStatus(item.getStatus());
        object.setPowerSupplyType(item.getPowerSupplyType());
        object.setLineInputVoltageType(item.getLineInputVoltageType());
        object.setLineInputVoltage(item.getLineInputVoltage());
        object.setPowerCapacityWatts(item.getPowerCapacityWatts());
        object.setLastPowerOutputWatts(item.getLastPowerOutputWatts());
        object.setModel(item.getModel());
        object.setManufacturer(item.getManufacturer());
        object.setFirmwareVersion(item.getFirmwareVersion());
        object.setSerialNumber(item.getSerialNumber());
        object.setoDataId(item.getoDataId());
        object.setMemberId(item.getMemberId());
        return object;
    }

    public List<StorageDrive> getDriveBays() throws ResourceRequestException {
        // Legacy drive links take precedence; the Drives collection is read only when there are
        // none.
        if (isLegacyLinkDrivesExist()) {
            return getLegacyDriveBays();
        }

        return getDrives();
    }

    private boolean isLegacyLinkDrivesExist() throws ResourceRequestException {
        try {
            // A null or empty iterable of legacy drive links means no legacy drives.
            return isNotEmpty(getChassisResource().getLegacyDrives());
        } catch (WebClientRequestException e) {
            throw ResourceRequestExceptionMapper.map(e);
        }
    }

    /**
     * Null-safe; it only asks the iterator whether a first element exists.
     */
    private static boolean isNotEmpty(Iterable<?> iterable) {
        return iterable != null && iterable.iterator().hasNext();
    }

    /**
     * GETs every drive member one by one; failed members are logged and skipped, so the result can
     * be shorter than the collection.
     */
    private List<StorageDrive> getDrives() throws ResourceRequestException {
        MembersListResource membersList = getDriveMemberListResource();
        if (membersList.getMembers().isEmpty()) {
            return Collections.emptyList();
        }

        List<DriveResource> resources = new ArrayList<>();
        for (ODataId member: membersList.getMembers()) {
            try {
                resources.add(getWebClient().doGet(member.toUri(), DriveResource.class));
            } catch (ResourceRequestException e) {
                LOGGER.warn("Failed to fetch drive on {}", member.toUri(), e);
            }
        }

        return resources.stream()
            .map(this::setStorageDrive)
            .toList();
    }

    /**
     * Without a Drives link an empty list object is returned instead of making a request; with the
     * link, the fixed Drives path is read.
     */
    private MembersListResource getDriveMemberListResource() throws ResourceRequestException {
        ChassisResource chassisResource = getChassisResource();
        if (chassisResource.getDrives() == null) {
            return new MembersListResource();
        }

        return getWebClient().doGet(URI.create("/redfish/v1/Chassis/1/Drives"), MembersListResource.class);
    }

    /**
     * Fetches the chassis again after isLegacyLinkDrivesExist, resolves each link sequentially and
     * drops those that fail.
     */
    private List<StorageDrive> getLegacyDriveBays() throws ResourceRequestException {
        try {
            var spliterator = getChassisResource().getLegacyDrives().spliterator();
            return StreamSupport.stream(spliterator, false)
                .map(ChassisResourceController::getDriveResource)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .map(this::setStorageDrive)
                .toList();
        } catch (WebClientRequestException e) {
            throw ResourceRequestExceptionMapper.map(e);
        }
    }

    /**
     * Unassigned text fields become "", capacity becomes 0 and the three error counts stay null.
     * The controller name is always "NVMe".
     */
    private StorageDrive setStorageDrive(DriveResource resource) {
        StorageDrive drive = new StorageDrive();
        drive.setId(resource.getId());
        drive.setDescription(StringUtil.nullToEmpty(resource.getDescription()));
        drive.setFwRevision(resource.getRevision().isAssigned() ? resource.getRevision().get() : "");
        drive.setSpeed(resource.getCapableSpeedGbs().isAssigned() ? resource.getCapableSpeedGbs().get().toString() : "");
        drive.setMediaType(resource.getMediaType().isAssigned() ? resource.getMediaType().get().getValue() : "");
        drive.setModel(resource.getModel().isAssigned() ? resource.getModel().get() : "");
        drive.setSerialNumber(resource.getSerialNumber().isAssigned() ? resource.getSerialNumber().get() : "");
        drive.setCapacity(resource.getCapacityBytes().isAssigned() ? resource.getCapacityBytes().get() : 0);
        drive.setManufacturer(resource.getManufacturer().isAssigned() ? resource.getManufacturer().get() : "");
        drive.setOtherErrCount(resource.getOtherErrCount().isAssigned() ? resource.getOtherErrCount().get() : null);
        drive.setPredFailCount(resource.getPredFailCount().isAssigned() ? resource.getPredFailCount().get() : null);
        drive.setMediaErrCount(resource.getMediaErrCount().isAssigned() ? resource.getMediaErrCount().get() : null);
        drive.setFirmwareState(resource.getFirwareState().isAssigned() ? resource.getFirwareState().get() : "");
        drive.setControllerName("NVMe");
        // The slot is worked out before the name, because the name suffix is built from it.
        String slot = handleSlot(resource);
        drive.setSlot(slot);
        drive.setName(handleName(resource.getName(), slot));
        return drive;
    }

    /**
     * Returns "" as soon as the physical location, its part location or the ordinal is unassigned;
     * an ordinal of 3 gives "3".
     */
    private static String handleSlot(DriveResource resource) {
        if (!resource.getPhysicalLocation().isAssigned()
            || !resource.getPhysicalLocation().get().getPartLocation().isAssigned()
            || !resource.getPhysicalLocation().get().getPartLocation().get().getLocationOrdinalValue().isAssigned()
        ) {
            return "";
        }

        return String.valueOf(resource.getPhysicalLocation().get().getPartLocation().get().getLocationOrdinalValue().get());
    }

    /**
     * "Disk" with slot "3" becomes "Disk Slot.3", and an empty slot gives "Disk Slot."; names
     * matching the AOC NVMe pattern are returned unchanged.
     */
    private static String handleName(String name, String slotId) {
        if (isAocNvmeName(name)) {
            return name;
        }

        return name + " " + "Slot." + slotId;
    }

    /**
     * A null name is treated as not matching.
     */
    private static boolean isAocNvmeName(String name) {
        return name != null && AOC_NVME_NAME_PATTERN.matcher(name).matches();
    }

    /**
     * Logs a generic message without the link URI and returns an empty Optional, so a failed
     * legacy drive link is skipped.
     */
    private static Optional<DriveResource> getDriveResource(ResourceSupplier supplier) {
        try {
            DriveResource resource = (DriveResource) supplier.get();
            return Optional.of(resource);
        } catch (WebClientRequestException e) {
            LOGGER.warn("No drive in chassis resource");
        }

        return Optional.empty();
    }
}
