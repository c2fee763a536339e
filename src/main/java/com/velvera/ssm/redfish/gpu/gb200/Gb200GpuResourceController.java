/*
 * Queries and controls the GPU chassis of a baseboard system through fixed standard Redfish paths.
 * GPU components are found in the Chassis collection by URI prefix and identified by their last
 * path segment. That name is then placed into the chassis, XID log and processor
 * EnvironmentMetrics URIs. Power capping PATCHes the power limit set point. Removing a cap rereads
 * EnvironmentMetrics and writes back its default set point. Clearing logs first looks up the
 * ClearLog action target on the baseboard EventLog service, then posts to it.
 */
package com.velvera.ssm.redfish.gpu.gb200;

import com.intel.podm.client.resources.LogEntryMembersListResource;
import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.redfish.ChassisResource;
import com.intel.podm.client.resources.redfish.EnvironmentMetricsResource;
import com.intel.podm.client.resources.redfish.LogEntryObject;
import com.intel.podm.common.types.Ref;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.exceptions.FieldNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.GpuObject;
import com.velvera.ssm.redfish.gpu.ResourceObjectConverter;
import com.velvera.ssm.redfish.gpu.nvidia.GpuLogEntryObject;
import com.velvera.ssm.redfish.gpu.nvidia.HgxPowerCappingRequestBean;
import com.velvera.ssm.redfish.log.LogServiceResource;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Gb200GpuResourceController extends AbstractResourceController<Gb200GpuResourceController> {

  private static final String CHASSIS_GPU = "/redfish/v1/Chassis/HGX_GPU_";
  private static final String DEFAULT_SET_POINT = "DefaultSetPoint";

  /**
   * Returns the component's XID log entries collection as an unparsed body.
   */
  public String getGpuLogEntriesRawData(final String componentName) throws ResourceRequestException {
    return getWebClient().doGet(getGpuUri(componentName), String.class);
  }

  public String getBaseboardLogEntriesRawData() throws ResourceRequestException {
    return getWebClient().doGet(getBaseboardUri(), String.class);
  }

  /**
   * Keeps members whose URI contains CHASSIS_GPU and strips "/redfish/v1/Chassis/" from them. The
   * resulting names fit getGpuObject and the log and metrics URIs directly.
   */
  public List<String> getGpuComponentNames() throws ResourceRequestException {
    MembersListResource resources = getWebClient().doGet(URI.create("/redfish/v1/Chassis/"),
        MembersListResource.class);

    return resources.getMembers().stream()
        .map(odataId -> odataId.toUri().toString())
        .filter(uri -> uri.contains(CHASSIS_GPU))
        .map(gpuUri -> gpuUri.replace("/redfish/v1/Chassis/", ""))
        .toList();
  }

  public GpuObject getGpuObject(String componentName) throws ResourceRequestException {
    String gpuUri = "/redfish/v1/Chassis/" + componentName;
    ChassisResource resource = getWebClient().doGet(URI.create(gpuUri), ChassisResource.class);
    return ResourceObjectConverter.toGpuObject(resource);
  }

  /**
   * Fetches components one at a time in collection order. The first failure aborts the whole call.
   */
  public List<GpuObject> getGpuObjects() throws ResourceRequestException {
    List<String> gpuComponentNames = getGpuComponentNames();

    List<GpuObject> gpus = new ArrayList<>();
    for (String componentName : gpuComponentNames) {
      gpus.add(getGpuObject(componentName));
    }

    return gpus;
  }

  /**
   * Only the Members of this one response are converted. Unassigned Members gives an empty list.
   */
  public List<GpuLogEntryObject> getGpuLogEntries(String componentName) throws ResourceRequestException {
    LogEntryMembersListResource memberResource =
        getWebClient().doGet(getGpuUri(componentName), LogEntryMembersListResource.class);

    Ref<List<LogEntryObject>> logEntries = memberResource.getMembers();
    if (!logEntries.isAssigned()) {
      return Collections.emptyList();
    }

    return logEntries.get().stream().map(Gb200GpuResourceController::toGpuLogEntry).toList();
  }

  public EnvironmentMetricsResource getEnvironmentMetricsOfProcessor(
      String componentName) throws ResourceRequestException {

    // The chassis component name is used here as the processor id under the baseboard system.
    String processorEnvironmentMetricsUri = "/redfish/v1/Systems/HGX_Baseboard_0/Processors/%s/EnvironmentMetrics";
    String uri = String.format(processorEnvironmentMetricsUri, componentName);

    return getWebClient().doGet(URI.create(uri), EnvironmentMetricsResource.class);
  }

  public void setGpuComponentPowerCapping(String componentName, Integer value) throws ResourceRequestException {
    String processorEnvironmentMetricsUri = "/redfish/v1/Systems/HGX_Baseboard_0/Processors/%s/EnvironmentMetrics";
    String uri = String.format(processorEnvironmentMetricsUri, componentName);

    HgxPowerCappingRequestBean hgxPowerCappingRequestBean = new HgxPowerCappingRequestBean();
    // The request bean carries only the PowerLimitWatts set point.
    hgxPowerCappingRequestBean.getPowerLimitWatts().setSetPoint(value);

    getWebClient().doPatch(URI.create(uri), hgxPowerCappingRequestBean);
  }

  /**
   * Makes two requests. If PowerLimitWatts or its DefaultSetpoint is missing, it throws
   * FieldNotFoundException naming DefaultSetPoint and sends no PATCH. Otherwise the default value
   * becomes the new set point.
   */
  public void deleteGpuComponentPowerCapping(String componentName) throws ResourceRequestException {
    Ref<EnvironmentMetricsResource.PowerLimitWatts> optPowerLimitWatts =
        getEnvironmentMetricsOfProcessor(componentName).getPowerLimitWatts();
    if (isDefaultSetPointNotExist(optPowerLimitWatts)) {
      throw new FieldNotFoundException(DEFAULT_SET_POINT);
    }

    Integer defaultSetPoint = optPowerLimitWatts.get().getDefaultSetpoint().get();
    setGpuComponentPowerCapping(componentName, defaultSetPoint);
  }

  /**
   * Posts an empty JSON object to the target advertised by the service, not to a fixed path.
   */
  public void clearGpuLogs() throws ResourceRequestException {
    String clearUri = getGpuLogClearUri();
    getWebClient().doPost(URI.create(clearUri), Collections.emptyMap());
  }

  /**
   * Throws ResourceNotFoundException when the EventLog service advertises no ClearLog target.
   */
  private String getGpuLogClearUri() throws ResourceRequestException {
    String ubbLogUri = "/redfish/v1/Systems/HGX_Baseboard_0/LogServices/EventLog";
    LogServiceResource logServiceResource = getWebClient().doGet(URI.create(ubbLogUri), LogServiceResource.class);

    Ref<String> targetRef = logServiceResource.getActions().getClearlog().getTarget();
    if (targetRef.isAssigned()) {
      return targetRef.get();
    } else {
      throw new ResourceNotFoundException();
    }
  }

  /**
   * Checks the outer Ref first, so get is never called on an unassigned PowerLimitWatts.
   */
  private static boolean isDefaultSetPointNotExist(Ref<EnvironmentMetricsResource.PowerLimitWatts> optPowerLimitWatts) {
    return !optPowerLimitWatts.isAssigned() || !optPowerLimitWatts.get().getDefaultSetpoint().isAssigned();
  }

  private static URI getGpuUri(String componentName) {
    return URI.create(String.format("/redfish/v1/Chassis/%s/LogServices/XID/Entries", componentName));
  }

  private static URI getBaseboardUri() {
    return URI.create("/redfish/v1/Systems/HGX_Baseboard_0/LogServices/EventLog/Entries");
  }

  /**
   * Unlike the internal GPU controller's mapper, this one unwraps severity and entry type to their
   * values. It also passes the message through without a default, always sets empty args and never
   * sets an origin of condition.
   */
  private static GpuLogEntryObject toGpuLogEntry(LogEntryObject logEntry) {
    GpuLogEntryObject entry = new GpuLogEntryObject();

    entry.setId(logEntry.getId());
    entry.setName(logEntry.getName());
    entry.setSeverity(logEntry.getSeverity().getValue());
    entry.setEntryType(logEntry.getEntryType().getValue());
    entry.setCreated(logEntry.getCreated().toLocalDateTime());
    entry.setMessage(logEntry.getMessage());
    entry.setMessageArgs(Collections.emptyList());

    return entry;
  }
}
