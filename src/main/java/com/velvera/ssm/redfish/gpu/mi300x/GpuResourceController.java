/*
 * Lists the GPU module chassis and the baseboard chassis under a vendor Redfish tree, fetches each
 * one and copies its identity, inventory and status fields into GpuObject or UbbObject. It also
 * reads the baseboard event log: one path follows nextLink pages through typed resources and maps
 * every entry to GpuLogEntryObject, and the other keeps each page as a raw JSON string. Every
 * request goes through the inherited web client, and no state is held between calls beyond the
 * constants.
 */
package com.velvera.ssm.redfish.gpu.mi300x;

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
import com.velvera.ssm.redfish.gpu.UbbObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads MI300X GPU (OAM) and baseboard (UBB) chassis data and the UBB event log from the
 * Velvera OEM Redfish tree, and maps them to GpuObject, UbbObject and GpuLogEntryObject.
 */
public class GpuResourceController extends AbstractResourceController<GpuResourceController> {
    private static final Logger LOGGER = LoggerFactory.getLogger(GpuResourceController.class);
    public static final String OAM_ID = "/redfish/v1/Oem/Velvera/MI300X/Chassis/OAM_";
    public static final String UBB_URI = "/redfish/v1/Oem/Supermicro/MI300X/Chassis/UBB";

    /**
     * Reads the chassis collection and keeps only the members whose URI text starts with the
     * OAM_ID prefix, in collection order; Stream.toList makes the returned list unmodifiable.
     */
    public List<ODataId> getOamDataIdLis() throws ResourceRequestException {
        MembersListResource resources = getWebClient()
                .doGet(URI.create("/redfish/v1/Oem/Supermicro/MI300X/Chassis"), MembersListResource.class);
        return resources.getMembers().stream()
                .filter(id -> id.toUri().toString().startsWith(OAM_ID)).toList();
    }

    public List<GpuObject> getOams() throws ResourceRequestException {
        List<ODataId> oDataIds = getOamDataIdLis();

        LOGGER.debug("gpu size={}", oDataIds.size());

        List<ChassisResource> chassisResources = new ArrayList<>();
        // Chassis are fetched one after another, so the first failing request aborts the whole
        // call and no partial list is returned.
        for (ODataId odataId : oDataIds) {
            chassisResources.add(getChassisResource(odataId.toUri()));
        }

        return chassisResources.stream().map(this::toGpuObj).toList();
    }

    public UbbObject getUbb() throws ResourceRequestException {
        ChassisResource source = getChassisResource(URI.create(UBB_URI));
        return toUbbObj(source);
    }

    private ChassisResource getChassisResource(URI url) throws ResourceRequestException {
        return getWebClient().doGet(url, ChassisResource.class);
    }

    /**
     * Id and name are always copied, while model, part number, serial number and manufacturer are
     * set only when the resource assigned them, leaving GpuObject's own defaults otherwise.
     */
    private GpuObject toGpuObj(ChassisResource resource) {
        GpuObject gpuObject = new GpuObject();
        gpuObject.setId(resource.getId());
        gpuObject.setName(resource.getName());
        resource.getModel().ifAssigned(gpuObject::setModel);
        resource.getPartNumber().ifAssigned(gpuObject::setPartNumber);
        resource.getSerialNumber().ifAssigned(gpuObject::setSerialNumber);
        resource.getManufacturer().ifAssigned(gpuObject::setManufacturer);

        Status status = resource.getStatus();
        // Without a Status block, state, health and health rollup are left untouched rather than
        // set to a placeholder.
        if (status != null) {
            gpuObject.setState(status.getState().getValue());
            gpuObject.setHealth(status.getHealth().getValue());
            gpuObject.setHealthRollup(status.getHealthRollup().getValue());
        }

        return gpuObject;
    }

    private UbbObject toUbbObj(ChassisResource resource) {
        UbbObject ubbObject = new UbbObject();
        ubbObject.setId(resource.getId());
        ubbObject.setName(resource.getName());
        // Chassis type is copied without an assigned check, unlike the optional inventory fields
        // below it.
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
     * Collects every log entry page into one list before mapping, so any failed page request
     * propagates and the entries already gathered are discarded.
     */
    public List<GpuLogEntryObject> getGpuEventLogEntries() throws ResourceRequestException {
        List<LogEntryObject> allMembers = new ArrayList<>();

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("call url={}", "/redfish/v1/Oem/Supermicro/MI300X/Systems/UBB/LogServices/EventLog/Entries");
        }

        LogEntryMembersListResource membersResource = getWebClient()
                .doGet(URI.create("/redfish/v1/Oem/Supermicro/MI300X/Systems/UBB/LogServices/EventLog/Entries"),
                        LogEntryMembersListResource.class);

        Ref<List<LogEntryObject>> paginationMembers = membersResource.getMembers();

        // If the first page has no Members, its nextLink is never followed and the result is an
        // empty list.
        if (paginationMembers.isAssigned()) {
            allMembers.addAll(paginationMembers.get());

            Ref<ODataId> nextLink = membersResource.getNextLink();
            // Paging stops only when a page lacks nextLink. A page with no Members adds nothing
            // but its link is still followed; for example, pages holding 50, 50 and 20 entries
            // give 120 entries.
            while (nextLink.isAssigned()) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("call next link={}", nextLink.get().toUri());
                }

                LogEntryMembersListResource logEntryMembersListResource =
                        getWebClient().doGet(nextLink.get().toUri(), LogEntryMembersListResource.class);

                if (logEntryMembersListResource.getMembers().isAssigned()) {
                    allMembers.addAll(logEntryMembersListResource.getMembers().get());
                }

                nextLink = logEntryMembersListResource.getNextLink();
            }
        }

        return allMembers.stream().map(this::toGpuLogEntry).toList();
    }

    /**
     * Raw variant: returns one JSON string per page fetched and does not throw
     * ResourceRequestException to the caller.
     */
    public List<String> getGpuEventLogRawEntries() {
        List<String> allRawResponse = new ArrayList<>();

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("call url={}", "/redfish/v1/Oem/Supermicro/MI300X/Systems/UBB/LogServices/EventLog/Entries");
        }

        String nextLink = "/redfish/v1/Oem/Supermicro/MI300X/Systems/UBB/LogServices/EventLog/Entries";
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
                    // A next link is followed only if it contains the entries path; any other link
                    // ends the loop, so paging stays within this collection.
                    nextLink = link.contains("/redfish/v1/Oem/Supermicro/MI300X/Systems/UBB/LogServices/EventLog/Entries")
                            ? link : null;
                } else {
                    nextLink = null;
                }
            } while (nextLink != null);
        } catch (ResourceRequestException e) {
            LOGGER.warn("Failed to get the MI300X GPU entries info. error: ", e);
            // On a failed request, the pages already fetched are kept and the cause message is
            // appended as the final string, so callers get partial data plus the error text in the
            // same list.
            allRawResponse.add(Errors.getCauseMessage(e));
        }

        return allRawResponse;
    }

    private GpuLogEntryObject toGpuLogEntry(LogEntryObject logEntry) {
        GpuLogEntryObject entry = new GpuLogEntryObject();
        entry.setId(logEntry.getId());
        entry.setName(logEntry.getName());
        entry.setSeverity(logEntry.getSeverity());
        entry.setEntryType(logEntry.getEntryType());
        // The created timestamp is turned into a LocalDateTime, which drops its offset.
        entry.setCreated(logEntry.getCreated().toLocalDateTime());
        entry.setMessage(logEntry.getMessage());
        entry.setMessageId(logEntry.getMessageId());
        entry.setMessageArgs(logEntry.getMessageArgs());

        Ref<LogEntryObject.RelatedLinks> refLinks = logEntry.getLinks();
        // Origin of condition is set only when Links, OriginOfCondition and its odata id string
        // are all assigned; if any level is missing, the field stays unset.
        if (refLinks.isAssigned() && refLinks.get().getOriginOfCondition().isAssigned()
                && refLinks.get().getOriginOfCondition().get().getOdataIdString().isAssigned()) {
            String originalOfConditionLink =
                    refLinks.get().getOriginOfCondition().get().getOdataIdString().get();
            entry.setOriginOfCondition(originalOfConditionLink);
        }

        return entry;
    }
}
