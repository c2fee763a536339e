/*
 * Reads a BMC's Redfish storage data under Systems/1/Storage and the Chassis drive bays through
 * the inherited web client, and turns the replies into StorageAdapter, StorageVolume and
 * StorageDrive objects. Most list methods start with getInternalStorageResource, which fetches the
 * Storage member named by a StorageEnum. Controllers, volumes and drives then come from that
 * member's embedded StorageControllers array or from its linked sub-resources, which
 * ResourceSupplier objects fetch one by one as the stream reaches them. Drive listing first builds
 * an id-to-controller map from getControllers so each drive can be given a controller name. Other
 * methods switch drive LEDs by POST or PATCH and start a secure erase, mapping certain error
 * messages to dedicated exceptions.
 */
package com.velvera.ssm.redfish.storage;

import static com.velvera.ssm.bmc.storage.StorageEnum.HARAID;
import static com.velvera.ssm.bmc.storage.StorageEnum.HBA;
import static com.velvera.ssm.bmc.storage.StorageEnum.IntelVROC;
import static com.velvera.ssm.bmc.storage.StorageEnum.SATAEmbedded;
import static com.velvera.ssm.common.StringUtil.nullToEmpty;

import com.google.common.base.Throwables;
import com.intel.podm.client.WebClientRequestException;
import com.intel.podm.client.reader.ResourceSupplier;
import com.intel.podm.client.redfish.response.RedfishClientException;
import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.redfish.DriveResource;
import com.intel.podm.client.resources.redfish.PartLocation;
import com.intel.podm.client.resources.redfish.PhysicalLocation;
import com.intel.podm.client.resources.redfish.StorageControllerObject;
import com.intel.podm.client.resources.redfish.StorageControllerResource;
import com.intel.podm.client.resources.redfish.StorageResource;
import com.intel.podm.client.resources.redfish.VolumeResource;
import com.intel.podm.common.types.BiosBootModeType;
import com.intel.podm.common.types.RaidType;
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.VolumeType;
import com.intel.podm.common.types.redfish.RedfishErrorResponse;
import com.velvera.ssm.bmc.storage.StorageEnum;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.Tuple;
import com.velvera.ssm.common.functional.Tuple3;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.RedfishUrlConsts;
import com.velvera.ssm.redfish.client.ResourceRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.response.ActionResponse;
import com.velvera.ssm.redfish.response.RedfishResponse;

import jakarta.ws.rs.core.MediaType;

import java.math.BigDecimal;
import java.net.URI;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StorageResourceController extends AbstractResourceController<StorageResourceController> {
  private static final Logger LOGGER = LoggerFactory.getLogger(StorageResourceController.class);
  /**
   * Fixed controller name given to every RAIDIntegrated drive in setControllerName.
   */
  private static final String INTEL_R_RAID_CONTROLLER = "Intel(R) RAID Controller";
  /**
   * Must match the whole drive id; the captured digits become the drive id in parsePdId, so
   * "Disk.Bay.7" yields "7".
   */
  private static final Pattern DISK_BAY_PATTERN = Pattern.compile("Disk.Bay.([\\d]+)");
  /**
   * Only these storage types have their Controllers collection read by getNewControllers; every
   * other type gets an empty list there and relies on the embedded StorageControllers array.
   */
  private static final EnumSet<StorageEnum> NEW_CONTROLLER_SUPPORTED_STORAGE_TYPES =
                                              EnumSet.of(HARAID, HBA, IntelVROC);

  public MembersListResource getStorageMembersListResource() throws ResourceRequestException {
    return getWebClient().doGet(URI.create("/redfish/v1/Systems/1/Storage"), MembersListResource.class);
  }

  public StorageResource getStorageResource(URI odataId) throws ResourceRequestException {
    return getWebClient().doGet(odataId, StorageResource.class);
  }

  public StorageResource getStorageResource(String odataId) throws ResourceRequestException {
    return getStorageResource(URI.create(odataId));
  }

  /**
   * Same collection as getStorageMembersListResource, but the body is returned as an unparsed
   * string.
   */
  public String getStorageResourceRawContent() throws ResourceRequestException {
    return getWebClient().doGet(URI.create("/redfish/v1/Systems/1/Storage"), String.class);
  }

  /**
   * Fetches the HARAID Storage member as raw text; the member name comes from the enum's getName.
   */
  public String getStorageRaidResourceRawContent() throws ResourceRequestException {
    return getWebClient().doGet(URI.create(
               String.format("/redfish/v1/Systems/1/Storage/%s", HARAID.getName()))
               , String.class);
  }

  public String getStorageSataResourceRawContent() throws ResourceRequestException {
    return getWebClient().doGet(URI.create(
               String.format("/redfish/v1/Systems/1/Storage/%s", SATAEmbedded.getName()))
               , String.class);
  }

  /**
   * Held as a field of the checked-exception interface so stream-free callers can share one
   * fetcher that may throw ResourceRequestException. Each call issues a new GET with no caching,
   * so one getDriveBays call can fetch the same Storage member more than once.
   */
  private final CheckedFunction<StorageEnum, StorageResource> getInternalStorageResource = (storageEnum) -> {
    String storageType = String.format("/redfish/v1/Systems/1/Storage/%s", storageEnum.getName());
    return getWebClient().doGet(URI.create(storageType), StorageResource.class);
  };

  /**
   * Parses the collection root itself as a StorageResource rather than as a members list.
   */
  public StorageResource getStorageResource() throws ResourceRequestException {
    return getStorageResource(URI.create("/redfish/v1/Systems/1/Storage"));
  }

  // nvme ssd
  public DriveResource getNvmeSsdDriveBayResource(int cpldCtrlId, int groupId, int slotNumber) 
                       throws ResourceRequestException {
    // Read paths are passed as relative URIs, while the LED and secure-erase methods below prefix
    // getRootService().
    String uri = getNvmeSsdDriveBayPath(cpldCtrlId, groupId, slotNumber);
    return getWebClient().doGet(URI.create(uri), DriveResource.class);
  }

  public String getRaidDriveBay(int controllerId, int enclosureId, int slotNumber)
                throws ResourceRequestException {
    String uri = getRaidDriveBayPath(controllerId, enclosureId, slotNumber);
    return getWebClient().doGet(URI.create(uri), String.class);
  }

  // ha raid
  public DriveResource getRaidDriveBayResource(int controllerId, int enclosureId, int slotNumber)
                       throws ResourceRequestException {
    String uri = getRaidDriveBayPath(controllerId, enclosureId, slotNumber);
    return getWebClient().doGet(URI.create(uri), DriveResource.class);
  }

  // hba
  public DriveResource getHbaDriveBayResource(int controllerId, int enclosureId, int slotNumber) 
                       throws ResourceRequestException {
    String uri = getHbaDriveBayPath(controllerId, enclosureId, slotNumber);
    return getWebClient().doGet(URI.create(uri), DriveResource.class);
  }
  
  /**
   * Returns the spare-assignment info of one RAID drive bay as raw text.
   */
  public String getRaidDriveBayAssignSpareInfo(int controllerId, int enclosureId, int slotNumber) 
                throws ResourceRequestException {
    String uri = getRaidDriveBayAssignSpareInfoPath(controllerId, enclosureId, slotNumber);
    return getWebClient().doGet(URI.create(uri), String.class);
  }

  public String getSataDriveBay(int slotNumber)
                throws ResourceRequestException {
    String uri = getSataDriveBayPath(slotNumber);
    return getWebClient().doGet(URI.create(uri), String.class);
  }

  // nvme ssd
  public RedfishResponse<ActionResponse> turnNvmeSsdLedOnOffLegacy(
      int cpldCtrlId, int groupId, int slotNumber, Boolean active) throws ResourceRequestException {
    // The Legacy variant posts to the INDICATE action URI; turnNvmeSsdLedOnOff instead patches the
    // drive-bay resource. The same split holds for the HA RAID and HBA pairs below.
    String uri = getRootService()
        + RedfishUrlConsts.CHASSIS_NVME_SSD_INDICATE.formatted(cpldCtrlId, groupId, slotNumber);
    return postDriveLedLegacy(active, uri);
  }

  public RedfishResponse<ActionResponse> turnNvmeSsdLedOnOff(
                int cpldCtrlId, int groupId, int slotNumber, Boolean active) throws ResourceRequestException {
    String uri = getRootService()
      + RedfishUrlConsts.CHASSIS_NVME_SSD_DRIVEBAY.formatted(cpldCtrlId, groupId, slotNumber);
    return patchDriveLed(active, uri);
  }

  // ha raid
  public RedfishResponse<ActionResponse> turnHaRaidLedOnOffLegacy(int controllerId, int enclosureId, int slotNumber,
      Boolean active) throws ResourceRequestException {
    String uri = getRootService()
        + RedfishUrlConsts.CHASSIS_HARAID_INDICATE.formatted(controllerId, enclosureId, slotNumber);
    return postDriveLedLegacy(active, uri);
  }

  public RedfishResponse<ActionResponse> turnHaRaidLedOnOff(int controllerId, int enclosureId, int slotNumber,
      Boolean active) throws ResourceRequestException {
    String uri = getRootService()
      + RedfishUrlConsts.CHASSIS_HARAID_DRIVEBAY.formatted(controllerId, enclosureId, slotNumber);
    return patchDriveLed(active, uri);
  }

  // hba
  public RedfishResponse<ActionResponse> turnHbaLedOnOffLegacy(int controllerId, int enclosureId, int slotNumber,
      Boolean active) throws ResourceRequestException {
    String uri = getRootService()
        + RedfishUrlConsts.CHASSIS_HBA_INDICATE.formatted(controllerId, enclosureId, slotNumber);
    return postDriveLedLegacy(active, uri);
  }

  public RedfishResponse<ActionResponse> turnHbaLedOnOff(int controllerId, int enclosureId, int slotNumber,
      Boolean active) throws ResourceRequestException {
    String uri = getRootService()
      + RedfishUrlConsts.CHASSIS_HBA_DRIVEBAY.formatted(controllerId, enclosureId, slotNumber);
    return patchDriveLed(active, uri);
  }

  /**
   * Sends PostDiskLedParameters as a JSON body; active is passed through as given, including null.
   */
  private RedfishResponse<ActionResponse> postDriveLedLegacy(Boolean active, String uri)
      throws ResourceRequestException {
      PostDiskLedParameters request = new PostDiskLedParameters();
      request.setActive(active);
      return getWebClient().doPost(URI.create(uri), request, MediaType.APPLICATION_JSON_TYPE, ActionResponse.class);
  }

  /**
   * PATCH counterpart of postDriveLedLegacy, sending PatchDiskLedParameters to the drive-bay
   * resource.
   */
  private RedfishResponse<ActionResponse> patchDriveLed(Boolean active, String uri)
      throws ResourceRequestException {
      PatchDiskLedParameters request = new PatchDiskLedParameters();
      request.setActive(active);
      return getWebClient().doPatch(URI.create(uri), request, ActionResponse.class);
  }

  /**
   * Always runs both lookups and returns the Controllers-collection entries first, then the
   * embedded-array entries, with no de-duplication, so one controller can appear twice. By
   * contrast, getControllers uses only one source.
   */
  public List<StorageAdapter> getAllControllers(StorageEnum storageEnum) throws ResourceRequestException {
    List<StorageAdapter> newControllers = getNewControllers(storageEnum);
    List<StorageControllerObject> oldControllerObjs = getStorageControllers(storageEnum);
    List<StorageAdapter> oldControllers = oldControllerObjs.stream()
                                          .map(StorageResourceController::setStorageAdapter)
                                          .filter(Optional::isPresent).map(Optional::get).toList();
    return Stream.concat(newControllers.stream(), oldControllers.stream()).toList();
  }

  /**
   * Falls back to the embedded StorageControllers array only when the Controllers collection gave
   * nothing, which includes every type outside NEW_CONTROLLER_SUPPORTED_STORAGE_TYPES.
   */
  public List<StorageAdapter> getControllers(StorageEnum storageEnum) throws ResourceRequestException {
    List<StorageAdapter> newControllers = getNewControllers(storageEnum);
    if (!newControllers.isEmpty()) {
      return newControllers;
    }

    List<StorageControllerObject> oldControllers = getStorageControllers(storageEnum);
    return oldControllers.stream().map(StorageResourceController::setStorageAdapter)
                         .filter(Optional::isPresent).map(Optional::get).toList();
  }

  public List<StorageControllerObject> getStorageControllers(StorageEnum storageEnum) 
                                         throws ResourceRequestException {
    StorageResource resource = getInternalStorageResource.apply(storageEnum);
    // An unassigned StorageControllers field gives an empty list.
    return resource.getStorageControllerObjects().isAssigned() ? resource.getStorageControllerObjects().get() 
                                                               : Collections.emptyList();
  }

  /**
   * Starts a secure erase on one HA RAID drive bay and returns the task id reported in the action
   * response.
   */
  public String secureErase(int controllerId, int enclosureId, int slotNumber) throws ResourceRequestException {
    String uri = getRootService() + String.format(RedfishUrlConsts.CHASSIS_HARAID_SECUREERASE,
                  controllerId, enclosureId, slotNumber);
    LOGGER.debug("url: {}", uri);

    // secure erase only supports one drive and takes no input, so the request body is empty
    RedfishResponse<ActionResponse> response = null;
    try {
      response =
          getWebClient().doPost(URI.create(uri), "", new MediaType("application", "json"), ActionResponse.class);
    } catch (ResourceRequestException ex) {
      // Only failures of the POST itself go through convertException; the entity read below is
      // outside the try.
      throw convertException(ex);
    }

    String taskId = response.getEntity().get().getTaskId();
    LOGGER.debug("task id: {}", taskId);

    return taskId;
  }

  /**
   * Inspects the root cause, and only a RedfishClientException is examined; its message comes from
   * the first ExtendedInfo entry, or is empty when there is none. The checks run in order, so a
   * message containing both "progress" and "Start secure erase fail" becomes
   * SecureEraseIsInProgressException. In every other case the original wrapper exception, not the
   * root cause, is returned.
   */
  private static ResourceRequestException convertException(ResourceRequestException ex) {
    Throwable exception = Throwables.getRootCause(ex);
    if (exception instanceof RedfishClientException redfishEx) {
      RedfishErrorResponse res = redfishEx.getExternalServiceError().getRedfishErrorResponse();
      String message = "";
      if (!res.getError().getExtendedInfo().isEmpty()) {
        message = res.getError().getExtendedInfo().get(0).getMessage();
      }
      if (message.contains("progress")) {
        return new SecureEraseIsInProgressException(message, ex);
      }
      if (message.contains("Start secure erase fail")) {
        return new SecureEraseFailException(message, ex);
      }
    }
    return ex;
  }

  /**
   * Always returns a present Optional, so the isPresent filters in getAllControllers and
   * getControllers never drop anything from this source. String fields default to "" when null,
   * and State and Health stay unset when Status is unassigned or its parts are null.
   */
  private static Optional<StorageAdapter> setStorageAdapter(StorageControllerObject storageControllerObject) {
    StorageAdapter adapter = new StorageAdapter();
    // handleId keeps only what follows "/StorageControllers/", so an odataId ending in
    // "/StorageControllers/0" gives id "0", the key later used by convertToMap.
    adapter.setId(nullToEmpty(handleId(storageControllerObject.getOdataId())));
    adapter.setODataId(nullToEmpty(storageControllerObject.getOdataId()));
    adapter.setName(nullToEmpty(storageControllerObject.getName()));
    adapter.setDescription(nullToEmpty(storageControllerObject.getDescription()));
    adapter.setManufacturer(nullToEmpty(storageControllerObject.getManufacturer()));
    adapter.setFirmwareVersion(nullToEmpty(storageControllerObject.getFirmwareVersion()));
    adapter.setSerialNumber(nullToEmpty(storageControllerObject.getSerialNumber()));
    adapter.setModel(nullToEmpty(storageControllerObject.getModel()));
    adapter.setBiosBootMode(storageControllerObject.getBiosBootMode().isAssigned() 
              ? storageControllerObject.getBiosBootMode().get().getValue() : "");
    adapter.setJbodMode(storageControllerObject.getJbodMode().isAssigned() 
              ? storageControllerObject.getJbodMode().get() : "");
    if (storageControllerObject.getStatus().isAssigned()) {
      Status status = storageControllerObject.getStatus().get();
      if (status.getState() != null) {
        adapter.setState(status.getState().getValue());
      }
      if (status.getHealth() != null) {
        adapter.setHealth(status.getHealth().getValue());
      }
    }
    return Optional.of(adapter);
  }

  /**
   * A null Volumes link gives an empty list. A volume that fails to load is logged and skipped by
   * setStorageVolume, while a WebClientRequestException thrown outside that per-volume step is
   * mapped to ResourceRequestException.
   */
  public List<StorageVolume> getVolumes(StorageEnum storageEnum) throws ResourceRequestException {
    StorageResource resource = getInternalStorageResource.apply(storageEnum);
    try {
      Iterable<ResourceSupplier> iterable = resource.getVolumes();
      if (iterable == null) {
        return Collections.emptyList();
      }

      return StreamSupport.stream(iterable.spliterator(), false)
                          .map(this::setStorageVolume)
                          .filter(Optional::isPresent).map(Optional::get).toList();
    } catch (WebClientRequestException e) {
      throw ResourceRequestExceptionMapper.map(e);
    }
  }

  /**
   * Resolves one volume link; a failed fetch is logged with the full URI and yields an empty
   * Optional, so one bad volume does not fail the whole list.
   */
  private Optional<StorageVolume> setStorageVolume(ResourceSupplier supplier) {
    try {
      VolumeResource resource = (VolumeResource) supplier.get();
      StorageVolume volume = new StorageVolume();
      volume.setId(nullToEmpty(resource.getId()));
      volume.setDescription(nullToEmpty(resource.getDescription()));
      volume.setName(nullToEmpty(resource.getName()));
      // Controller and volume ids are parsed out of the odataId, not read from fields; both are ""
      // when the pattern does not match.
      Tuple tuple = getIdsByVolumeOdataId(resource.getOdataId());
      volume.setControllerId(tuple.get(0));
      volume.setVolumeId(tuple.get(1));
      // Unassigned numeric fields become 0 here, while unassigned strings become "".
      volume.setCapacity(resource.getCapacityBytes().isAssigned() ? resource.getCapacityBytes().get() : 0L);
      // The drive count is the number of Drives links, found by iterating them; Math.toIntExact
      // throws ArithmeticException if it exceeds the int range.
      long count = StreamSupport.stream(resource.getDrives().spliterator(), false).count();
      volume.setNumberofDrives(Math.toIntExact(count));
      volume.setRaidType(resource.getRaidType().isAssigned() ? resource.getRaidType().get().getValue() : "");
      volume.setVolumeType(resource.getVolumeType().isAssigned() ? resource.getVolumeType().get().getValue() : "");
      volume.setBlockSize(resource.getBlockSizeBytes().isAssigned() ? resource.getBlockSizeBytes().get() : 0);
      volume.setStripSize(resource.getStripSizeBytes().isAssigned() ? resource.getStripSizeBytes().get() : 0L);
      return Optional.of(volume);
    } catch (WebClientRequestException e) {
      String uri = getRootService().toString()  + supplier.getUri().toString();
      LOGGER.warn("Failed to fetch storage VD info on {}", uri, e);
      return Optional.empty();
    }
  }

  /**
   * Each drive is built from its own sub-resource, then named by setControllerName from the map of
   * getControllers results. Drives that fail to load are dropped; other WebClientRequestExceptions
   * are mapped to ResourceRequestException.
   */
  public List<StorageDrive> getDriveBays(StorageEnum storageEnum) throws ResourceRequestException {
    StorageResource resource = getInternalStorageResource.apply(storageEnum);
    try {
      Iterable<ResourceSupplier> iterable = resource.getDrives();
      List<StorageAdapter> storageAdapters = getControllers(storageEnum);
      Map<String, StorageAdapter> adapterMap = convertToMap(storageAdapters);
      return StreamSupport
        .stream(iterable.spliterator(), false)
        .map((supplier) -> setStorageDrive(supplier, storageEnum, adapterMap))
        .filter(Optional::isPresent)
        .map((optDrive) -> setControllerName(optDrive.get(), adapterMap, storageEnum))
        .toList();
    } catch (WebClientRequestException e) {
      throw ResourceRequestExceptionMapper.map(e);
    }
  }

  /**
   * Reads the Controllers collection only for HARAID, HBA and IntelVROC; a missing collection
   * gives an empty list, and controllers that fail to load are skipped.
   */
  private List<StorageAdapter> getNewControllers(StorageEnum storageEnum) throws ResourceRequestException {
    if (!NEW_CONTROLLER_SUPPORTED_STORAGE_TYPES.contains(storageEnum)) {
      return Collections.emptyList();
    }

    StorageResource resource = getInternalStorageResource.apply(storageEnum);
    try {
      Iterable<ResourceSupplier> iterable = resource.getControllers();
      if (iterable == null) {
        return Collections.emptyList();
      }

      return StreamSupport.stream(iterable.spliterator(), false)
                          .map((supplier) -> setNewController(supplier, storageEnum))
                          .filter(Optional::isPresent).map(Optional::get).toList();
    } catch (WebClientRequestException e) {
      throw ResourceRequestExceptionMapper.map(e);
    }
  }

  /**
   * Resolves one controller link and delegates conversion to StorageAdapterConverter; fetch
   * failures are logged with the full URI and give an empty Optional.
   */
  private Optional<StorageAdapter> setNewController(ResourceSupplier supplier, StorageEnum storageEnum) {
    try {
      StorageControllerResource resource = (StorageControllerResource) supplier.get();
      return StorageAdapterConverter.toStorageAdapter(resource, storageEnum, false);
    } catch (WebClientRequestException e) {
      String uri = getRootService().toString()  + supplier.getUri().toString();
      LOGGER.warn("Failed to fetch storage controller info on {}", uri, e);
      return Optional.empty();
    }
  }

  /**
   * SATAEmbedded and IntelVROC drives take the name of the controller with id "0". HARAID, HBA
   * and MRVLHARAID look up the drive's own controller id. When the controller is not in the map,
   * the name is left empty.
   */
  private static StorageDrive setControllerName(StorageDrive drive,
                                                Map<String, StorageAdapter> adapterMap, 
                                                StorageEnum storageEnum) {
    String controllerName;

    switch (storageEnum) {
      case NVMeSSD:
        // NVMe drives get a fixed name without using the map.
        controllerName = "NVMe";
        break;
      case SATAEmbedded:
      case IntelVROC:
        // These types always look up key "0", whatever the drive's controllerId; for IntelVROC
        // that id holds a CPU number. The stored name is trimmed and null becomes "".
        controllerName = adapterMap.containsKey("0") ? nullToEmpty(adapterMap.get("0").getName()).trim() : "";
        break;
      case HARAID:
      case HBA:
      case MRVLHARAID:
        controllerName = adapterMap.containsKey(drive.getControllerId())
                           ? getNameFromStorageController(adapterMap.get(drive.getControllerId())) : "";
        break;
      case RAIDIntegrated:
        controllerName = INTEL_R_RAID_CONTROLLER;
        break;
      default:
        controllerName = "";
        break;
    }
    drive.setControllerName(controllerName);

    return drive;
  }

  /**
   * The name is apendStrings of manufacturer, a space and model, then trimmed. Only when that
   * comes out empty, as when both parts are blank, is the controller's own Name used, again
   * trimmed.
   */
  private static String getNameFromStorageController(StorageAdapter controllerObject) {
    String model = nullToEmpty(controllerObject.getModel()).trim();
    String manufacturer = nullToEmpty(controllerObject.getManufacturer()).trim();

    String controllerName = StringUtil.apendStrings(manufacturer, " ", model).trim();
    if (StringUtil.isEmpty(controllerName)) { 
      controllerName = StringUtil.nullToEmpty(controllerObject.getName()).trim();
    }
    return controllerName;
  }

  /**
   * Keys are StorageAdapter ids. Two adapters with the same id make Collectors.toMap throw
   * IllegalStateException, which getAllControllers-style duplicates would trigger if passed here.
   * An empty list gives an immutable empty map.
   */
  private static Map<String, StorageAdapter> convertToMap(List<StorageAdapter> adapters) {
    if (adapters.isEmpty()) {
      return Collections.emptyMap();
    }
    return adapters.stream().collect(Collectors.toMap(StorageAdapter::getId, Function.identity()));
  }

  private Optional<StorageDrive> setStorageDrive(ResourceSupplier supplier,
                                                 StorageEnum storageEnum,
                                                 Map<String, StorageAdapter> adapterMap) {
    try {
      // A failed fetch of this drive is logged with its full URI and returns an empty Optional, so
      // getDriveBays skips it.
      DriveResource resource = (DriveResource) supplier.get();
      StorageDrive drive = new StorageDrive();
      // Ids of the form "Disk.Bay.N" are shortened to "N"; any other id is kept as is.
      drive.setId(parsePdId(resource.getId()));
      drive.setDescription(nullToEmpty(resource.getDescription()));
      String controllerId = "";
      String enclosureId = "";
      String groupId = "";
      // IntelVROC drives take their controller id from the CPU number in the service label and
      // leave enclosure and group empty. All other types parse the ids from the odataId.
      if (storageEnum == IntelVROC) {
        controllerId = parseCPUId(resource);
      } else {
        Tuple3<String,String,String> driveIdsTuple3 = getIdsByDriveOdataId(resource.getOdataId());
        controllerId = driveIdsTuple3.get(0);
        enclosureId = driveIdsTuple3.get(1);
        groupId = driveIdsTuple3.get(2);
      }
      drive.setControllerId(controllerId);
      drive.setEnclosureId(enclosureId);
      drive.setFwRevision(resource.getRevision().isAssigned() ? resource.getRevision().get() : "");
      drive.setSpeed(resource.getCapableSpeedGbs().isAssigned()
                            ? resource.getCapableSpeedGbs().get().toString() : "");
      drive.setMediaType(resource.getMediaType().isAssigned() 
                            ? resource.getMediaType().get().getValue() : "");
      drive.setModel(resource.getModel().isAssigned() ? resource.getModel().get() : "");
      drive.setSerialNumber(resource.getSerialNumber().isAssigned() 
                            ? resource.getSerialNumber().get() : "");
      drive.setCapacity(resource.getCapacityBytes().isAssigned() ? resource.getCapacityBytes().get() : 0L);
      drive.setManufacturer(resource.getManufacturer().isAssigned() ? resource.getManufacturer().get() : "");
      // Error counts stay null when unassigned, unlike the string fields, which default to "".
      drive.setOtherErrCount(resource.getOtherErrCount().isAssigned() ? resource.getOtherErrCount().get() : null);
      drive.setPredFailCount(resource.getPredFailCount().isAssigned() ? resource.getPredFailCount().get() : null);
      drive.setMediaErrCount(resource.getMediaErrCount().isAssigned() 
                            ? resource.getMediaErrCount().get() : null);
      drive.setFirmwareState(resource.getFirwareState().isAssigned() 
                            ? resource.getFirwareState().get() : "");
      // Only normalizes a null name to ""; getDriveBays overwrites it afterwards through
      // setControllerName.
      drive.setControllerName(nullToEmpty(drive.getControllerName()));
      String slot = handleSlot(resource, storageEnum);
      drive.setSlot(slot);
      // The display name is built from the ids and slot gathered above; see handleName for its
      // shapes.
      drive.setName(handleName(controllerId, enclosureId, slot, groupId, storageEnum));
      return Optional.of(drive);
    } catch (WebClientRequestException e) {
      String uri = getRootService().toString()  + supplier.getUri().toString();
      LOGGER.warn("Failed to fetch storage PD info on {}", uri, e);
      return Optional.empty();
    }
  }

  /**
   * Each level of PhysicalLocation, PartLocation and ServiceLabel must be assigned; if any is
   * missing the CPU id is "".
   */
  private String parseCPUId(DriveResource resource) {
    if (resource.getPhysicalLocation().isAssigned() 
          && resource.getPhysicalLocation().get().getPartLocation().isAssigned() 
          && resource.getPhysicalLocation().get().getPartLocation().get().getServiceLabel().isAssigned()) {
        String label = resource.getPhysicalLocation().get().getPartLocation().get().getServiceLabel().get();
        return extractCPUId(label);
    }
    return "";
  }

  /**
   * Searched anywhere in the label, not anchored, so a label containing "CPU=1" gives "1".
   */
  private static final Pattern CPU_ID_PATTERN = Pattern.compile("CPU=([\\d]+)");

  private static String extractCPUId(String label) {
    if (label.isEmpty()) {
      return "";
    }
    Matcher matcher = CPU_ID_PATTERN.matcher(label);
    return matcher.find() ? matcher.group(1) : "";
  }

  private static String parsePdId(String resourceId) {
    Matcher m = DISK_BAY_PATTERN.matcher(resourceId);
    if (m.matches()) {
      return m.group(1);
    }
    return nullToEmpty(resourceId);
  }

  /**
   * The greedy ".+" removes everything up to the last "/StorageControllers/"; an odataId without
   * it is returned unchanged.
   */
  private static String handleId(String odataId) {
    return odataId.replaceAll(".+/StorageControllers/", "");
  }

  /**
   * IntelVROC always gives "CPU.<controller>.DriveID.<slot>". For other types, empty ids are
   * omitted and the slot is always last. For example, HARAID with controller "0", enclosure "252",
   * no group and slot "3" gives "Controller.0.Enclosure.252.Slot.3". NVMeSSD with controller "1",
   * group "2" and slot "4" gives "Device.1.CPLD.2.Slot.4".
   */
  private static String handleName(String controllerId, String enclosureId, String slotId, String groupId, 
                                   StorageEnum storageEnum) {
    StringBuilder sb = new StringBuilder();
    if (storageEnum == IntelVROC) {
      return "CPU." + controllerId + ".DriveID." + slotId;
    }
    if (!StringUtil.isEmpty(controllerId)) {
      if (storageEnum == StorageEnum.NVMeSSD) {
        sb.append("Device." + controllerId + ".");
      } else {
        sb.append("Controller." + controllerId + ".");
      }
    }

    if (!StringUtil.isEmpty(enclosureId)) {
      sb.append("Enclosure." + enclosureId + ".");
    }

    if (!StringUtil.isEmpty(groupId)) {
      if (storageEnum == StorageEnum.NVMeSSD) {
        sb.append("CPLD." + groupId + ".");
      } else {
        sb.append("Group." + groupId + ".");
      }
    }
    sb.append("Slot." + slotId);
    return sb.toString();
  }

  /**
   * For non-VROC drives, the slot is whatever follows the last "Drives/Disk.Bay.", so
   * ".../Drives/Disk.Bay.5" gives "5". An odataId without that text is returned whole.
   */
  private static String handleSlot(DriveResource resource, StorageEnum storageEnum) {
    return (storageEnum == IntelVROC) ?  handleIntelVROCSlot(resource)
                             : resource.getOdataId().replaceAll(".+Drives/Disk.Bay.", "");
  }

  /**
   * The VROC slot is the drive's Id unchanged, which parsePdId may also have used for the drive
   * id.
   */
  private static String handleIntelVROCSlot(DriveResource resource) {
    return resource.getId();
  }

  /**
   * The pattern is compiled on every call and must match the whole odataId; an odataId ending
   * "Controller.0.Volume.2" gives ("0", "2"). With no match, both ids are "".
   */
  private static Tuple getIdsByVolumeOdataId(String odataId) {
    Pattern pattern = Pattern.compile(".*Controller.([\\d]+).Volume.([\\d]+).*");
    Matcher m = pattern.matcher(odataId);
    String controllerId = "";
    String volumeId = "";
    if (m.matches()) {
      controllerId = m.group(1);
      volumeId = m.group(2);
    }
    return Tuple.of(controllerId, volumeId);
  }

  /**
   * Three patterns are tried in order and the first match wins; fields a pattern does not capture
   * stay "". For an odataId like ".../Chassis/HARAID.0.StorageEnclosure.252/Drives/Disk.Bay.3",
   * the first pattern gives controller "0" and enclosure "252". The greedy leading ".*" picks the
   * last dot-number right before StorageEnclosure.
   */
  private static Tuple3<String, String, String> getIdsByDriveOdataId(String odataId) {
    String controllerId = "";
    String enclosureId = "";
    String groupId = "";
    Pattern pattern = Pattern.compile(".*Chassis/.*\\.([\\d]+).StorageEnclosure\\.([\\d]+).*");
    Matcher m = pattern.matcher(odataId);
    if (m.matches()) {
      controllerId = m.group(1);
      enclosureId = m.group(2);
      return Tuple3.of(controllerId, enclosureId, groupId);
    }

    // StorageModule paths carry only a controller number, so the enclosure and group stay "".
    pattern = Pattern.compile(".*Chassis/.*\\.([\\d]+).StorageModule.*");
    m = pattern.matcher(odataId);
    if (m.matches()) {
      controllerId = m.group(1);
      return Tuple3.of(controllerId, enclosureId, groupId);
    }

    // e.g. Chassis/NVMeSSD.<controller>.Group.<group>.Drives
    Pattern nvmePattern = Pattern.compile(".*Chassis/NVMeSSD\\.([\\d]+).Group\\.([\\d]+).*");
    m = nvmePattern.matcher(odataId);
    // Only the NVMe form sets groupId; when nothing matches, all three ids are "".
    if (m.matches()) {
      controllerId = m.group(1);
      groupId = m.group(2);
    }
    return Tuple3.of(controllerId, enclosureId, groupId);
  }

  /**
   * Fills the RedfishUrlConsts template with the three ints in the order given; the same holds for
   * the HA RAID, HBA and spare-info path helpers below.
   */
  private static String getNvmeSsdDriveBayPath(int cpldCtrlId, int groupId, int slotNumber) {
    return String.format(RedfishUrlConsts.CHASSIS_NVME_SSD_DRIVEBAY, cpldCtrlId, groupId, slotNumber);
  }


  private static String getRaidDriveBayPath(int controllerId, int enclosureId, int slotNumber) {
    return String.format(RedfishUrlConsts.CHASSIS_HARAID_DRIVEBAY, controllerId, enclosureId, slotNumber);
  }

  private static String getHbaDriveBayPath(int controllerId, int enclosureId, int slotNumber) {
    return String.format(RedfishUrlConsts.CHASSIS_HBA_DRIVEBAY, controllerId, enclosureId, slotNumber);
  }

  private static String getRaidDriveBayAssignSpareInfoPath(int controllerId, int enclosureId, int slotNumber) {
    return String.format(RedfishUrlConsts.CHASSIS_ASSIGN_SPARE_INFO, controllerId, enclosureId, slotNumber);
  }

  /**
   * Unlike the other bay paths, the SATA template is inline and takes only a slot number.
   */
  private static String getSataDriveBayPath(int slotNumber) {
    return String.format("/redfish/v1/Chassis/StorageBackplane/Drives/Disk.Bay.%s", slotNumber);
  }

  /**
   * Exists because java.util.function.Function cannot declare the checked ResourceRequestException
   * that getInternalStorageResource throws.
   */
  @FunctionalInterface
  private interface CheckedFunction<T, R> {
    R apply(T t) throws ResourceRequestException;
  }
}
