/*
 * Reads GPU module inventory, baseboard data and the baseboard event log over Redfish, below a
 * configurable root URI. Every request path is built by appending fixed segments to gpuRootUri, so
 * a setGpuRootUri call changes every later request. Module chassis are mapped to GpuObject
 * locally, and the baseboard chassis goes through ResourceObjectConverter. Event log entries come
 * either as typed objects collected across all nextLink pages, or as raw JSON bodies, one string
 * per page.
 */
package com.velvera.ssm.redfish.gpu.amd;

import com.fasterxml.jackson.databind.JsonNode;
import com.intel.podm.client.resources.LogEntryMembersListResource;
import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.client.resources.redfish.ChassisResource;
import com.intel.podm.client.resources.redfish.LogEntryObject;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.Status;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.GpuObject;
import com.velvera.ssm.redfish.gpu.ResourceObjectConverter;
import com.velvera.ssm.redfish.gpu.UbbObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The controller for the AMD MI300X series GPU resource. The gpuRootUri is default to "/redfish/v1/Oem/Velvera/MI300X".
 * If root uri is "/redfish/v1" use the setGpuRootUri method to set.
 */
public class GpuInternalResourceController extends AbstractResourceController<GpuInternalResourceController>
    implements AmdGpuResourceController {

  private static final Logger LOGGER = LoggerFactory.getLogger(GpuInternalResourceController.class);

  /**
   * The default root is an OEM-specific subtree. The proxy replaces it with "/redfish/v1" when the
   * service lists GPU chassis in the standard collection.
   */
  private String gpuRootUri = "/redfish/v1/Oem/Supermicro/MI300X";


  @Override
  public List<ODataId> getOamDataIdLis() throws ResourceRequestException {
    // Members are matched with startsWith, so only modules directly under this root's Chassis
    // collection count. With root "/redfish/v1", "/redfish/v1/Chassis/OAM_3" matches but
    // "/redfish/v1/Chassis/UBB" does not.
    String oamUriPrefix = gpuRootUri + "/Chassis" + "/OAM_";

    MembersListResource resources = getWebClient().doGet(URI.create(gpuRootUri + "/Chassis"),
        MembersListResource.class);

    return resources.getMembers().stream()
        .filter(id -> id.toUri().toString().startsWith(oamUriPrefix))
        .toList();
  }


  @Override
  public List<GpuObject> getOams() throws ResourceRequestException {
    // One GET for the list, then one GET per module in collection order. Any failed request aborts
    // the whole call, so no partial list is returned.
    List<ODataId> oDataIds = getOamDataIdLis();
    LOGGER.debug("gpu size={}", oDataIds.size());

    List<ChassisResource> chassisResources = new ArrayList<>();
    for (ODataId odataId : oDataIds) {
      chassisResources.add(getChassisResource(odataId.toUri()));
    }

    return chassisResources.stream()
        .map(this::toGpuObj)
        .toList();
  }


  @Override
  public UbbObject getUbb() throws ResourceRequestException {
    String ubbUri = gpuRootUri + "/Chassis" + "/UBB";
    ChassisResource source = getChassisResource(URI.create(ubbUri));

    return ResourceObjectConverter.toUbbObj(source);
  }


  private ChassisResource getChassisResource(URI url) throws ResourceRequestException {
    return getWebClient().doGet(url, ChassisResource.class);
  }


  /**
   * Id and name are always copied. The four Ref fields are copied only when assigned, so unset
   * values leave GpuObject's own defaults.
   */
  private GpuObject toGpuObj(ChassisResource resource) {
    GpuObject gpuObject = new GpuObject();
    gpuObject.setId(resource.getId());
    gpuObject.setName(resource.getName());

    // The optional fields follow
    resource.getModel().ifAssigned(gpuObject::setModel);
    resource.getPartNumber().ifAssigned(gpuObject::setPartNumber);
    resource.getSerialNumber().ifAssigned(gpuObject::setSerialNumber);
    resource.getManufacturer().ifAssigned(gpuObject::setManufacturer);

    // Status is optional. When it is absent, state, health and rollup stay unset.
    Status status = resource.getStatus();
    if (status != null) {
      gpuObject.setState(status.getState().getValue());
      gpuObject.setHealth(status.getHealth().getValue());
      gpuObject.setHealthRollup(status.getHealthRollup().getValue());
    }

    return gpuObject;
  }


  @Override
  public List<GpuLogEntryObject> getGpuEventLogEntries() throws ResourceRequestException {
    List<LogEntryObject> allMembers = new ArrayList<>();

    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("call url={}", gpuRootUri + "/Systems/UBB/LogServices/EventLog/Entries");
    }

    LogEntryMembersListResource membersResource = getWebClient().doGet(
        URI.create(gpuRootUri + "/Systems/UBB/LogServices/EventLog/Entries"),
        LogEntryMembersListResource.class);

    Ref<java.util.List<LogEntryObject>> paginationMembers = membersResource.getMembers();
    // If the first page has no Members, its nextLink is not followed and the result is empty.
    if (paginationMembers.isAssigned()) {
      allMembers.addAll(paginationMembers.get());

      Ref<ODataId> nextLink = membersResource.getNextLink();
      // Loops until a page has no nextLink. A page without Members adds nothing, but its own
      // nextLink is still followed.
      while (nextLink.isAssigned()) {

        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("call next link={}", nextLink.get().toUri());
        }

        LogEntryMembersListResource nextMembersResource =
            getWebClient().doGet(nextLink.get().toUri(), LogEntryMembersListResource.class);

        if (nextMembersResource.getMembers().isAssigned()) {
          allMembers.addAll(nextMembersResource.getMembers().get());
        }

        nextLink = nextMembersResource.getNextLink();
      }
    }

    // Entries are converted only after every page has been fetched.
    return allMembers.stream().map(this::toGpuLogEntry).toList();
  }

  @Override
  public List<String> getGpuEventLogRawEntries() {
    List<String> allRawResponse = new ArrayList<>();

    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("call url={}", gpuRootUri + "/Systems/UBB/LogServices/EventLog/Entries");
    }

    String nextLink = gpuRootUri + "/Systems/UBB/LogServices/EventLog/Entries";
    try {
      do {
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("raw entries url called:{}", nextLink);
        }
        String rawResponse = getWebClient().doGet(URI.create(nextLink), String.class);
        allRawResponse.add(rawResponse);
        JsonNode nextLinkNode = JacksonUtil.parse(rawResponse).get("Members@odata.nextLink");

        if (nextLinkNode != null) {
          String link = nextLinkNode.asText();
          // A nextLink is followed only while it still points into the same entries collection;
          // any other link ends the loop.
          nextLink = link.contains("/Systems/UBB/LogServices/EventLog/Entries") ? link : null;
        } else {
          nextLink = null;
        }
      } while (nextLink != null);

    } catch (ResourceRequestException e) {
      // Request failures are not rethrown. Pages collected so far are kept and the cause message
      // is appended as the last element. If the first request fails, the list holds only that
      // message.
      LOGGER.warn("Failed to get the MI300X series GPU entries info. error: ", e);
      allRawResponse.add(Errors.getCauseMessage(e));
    }

    return allRawResponse;

  }


  /**
   * A null message or messageId becomes an empty string, and missing message args become an empty
   * list. Severity and entry type are passed through unchanged.
   */
  private GpuLogEntryObject toGpuLogEntry(LogEntryObject logEntry) {
    GpuLogEntryObject entry = new GpuLogEntryObject();

    entry.setId(logEntry.getId());
    entry.setName(logEntry.getName());
    entry.setSeverity(logEntry.getSeverity());
    entry.setEntryType(logEntry.getEntryType());
    entry.setCreated(logEntry.getCreated().toLocalDateTime());
    entry.setMessage(logEntry.getMessage() == null ? "" : logEntry.getMessage());
    entry.setMessageId(logEntry.getMessageId() == null ? "" : logEntry.getMessageId());

    Ref<List<String>> messageArgs = logEntry.getMessageArgs();
    entry.setMessageArgs(messageArgs.orElse(new ArrayList<>()));

    // The optional fields follow.
    Ref<LogEntryObject.RelatedLinks> refLinks = logEntry.getLinks();
    // OriginOfCondition is copied only when the links, the reference and its id string are all
    // assigned. Otherwise the field stays unset.
    if (refLinks.isAssigned()
        && refLinks.get().getOriginOfCondition().isAssigned()
        && refLinks.get().getOriginOfCondition().get().getOdataIdString().isAssigned()) {

      String originalOfConditionLink = refLinks.get().getOriginOfCondition().get().getOdataIdString().get();
      entry.setOriginOfCondition(originalOfConditionLink);
    }

    return entry;
  }


  /**
   * No validation is done. The new root applies to every URI built by later calls.
   */
  public void setGpuRootUri(String rootUri) {
    gpuRootUri = rootUri;
  }
}
