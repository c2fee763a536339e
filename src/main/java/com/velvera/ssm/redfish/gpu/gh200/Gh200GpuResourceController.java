package com.velvera.ssm.redfish.gpu.gh200;

import com.intel.podm.client.resources.LogEntryMembersListResource;
import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.redfish.ChassisResource;
import com.intel.podm.client.resources.redfish.LogEntryObject;
import com.intel.podm.common.types.Ref;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.GpuObject;
import com.velvera.ssm.redfish.gpu.ResourceObjectConverter;
import com.velvera.ssm.redfish.gpu.nvidia.GpuLogEntryObject;
import com.velvera.ssm.redfish.log.LogServiceResource;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Gh200GpuResourceController extends AbstractResourceController<Gh200GpuResourceController> {

    /**
     * Member paths are matched with contains, so any path holding this prefix counts as a GPU. For
     * example, "/redfish/v1/Chassis/GPU_0" becomes component name "GPU_0".
     */
    private static final String CHASSIS_GPU = "/redfish/v1/Chassis/GPU_";

    /**
     * Retrieves raw HTTP response body from GPU's log using specified URI.
     *
     * @param componentName GPU's ID.
     * @return String type raw response body.
     * @throws ResourceRequestException when retrieval of the result fails due to I/O error with the BMC.
     */
    public String getGpuLogEntriesRawData(String componentName)
            throws ResourceRequestException {
        // Returns the body of the XID Entries collection (see getGpuUri), not the GPU chassis
        // resource.
        return getWebClient().doGet(getGpuUri(componentName), String.class);
    }

    /**
     * Other chassis members are dropped, and the Chassis prefix is removed from the rest. Order
     * follows the BMC's Members list.
     */
    public List<String> getGpuComponentNames() throws ResourceRequestException {
        return getWebClient()
                .doGet(java.net.URI.create("/redfish/v1/Chassis/"), MembersListResource.class)
                .getMembers().stream()
                .map(odataId -> odataId.toUri().toString())
                .filter(uri -> uri.contains(CHASSIS_GPU))
                .map(gpuUri -> gpuUri.replace("/redfish/v1/Chassis/", ""))
                .toList();
    }

    /**
     * Clears log of specified GPU.
     *
     * @param componentName GPU's ID.
     * @throws ResourceRequestException when retrieval of the result fails due to I/O error with the BMC.
     */
    public void clearGpuLogs(String componentName) throws ResourceRequestException {
        String clearGpuLogUri = getGpuLogClearUri(componentName);
        // Unlike the HGX log controller, this POST is sent with no body argument.
        getWebClient().doPost(java.net.URI.create(clearGpuLogUri));
    }

    /**
     * The clear target is read from the XID LogService Actions rather than built, so the POST goes
     * wherever the BMC advertises. An unassigned target raises ResourceNotFoundException.
     */
    private String getGpuLogClearUri(String componentName) throws ResourceRequestException {
        String xidLogUri = String.format("/redfish/v1/Chassis/%s/LogServices/XID", componentName);
        LogServiceResource logServiceResource = getWebClient().doGet(java.net.URI.create(xidLogUri), LogServiceResource.class);
        Ref<String> targetRef = logServiceResource.getActions().getClearlog().getTarget();

        if (targetRef.isAssigned()) {
            return targetRef.get();
        } else {
            throw new ResourceNotFoundException();
        }
    }

    /**
     * Retrieves information about GPU specified with component name.
     *
     * @param componentName GPU's ID.
     * @return {@link GpuObject} with all of the required information about GPU.
     */
    public GpuObject getGpuObject(String componentName) throws ResourceRequestException {
        String gpuUri = "/redfish/v1/Chassis/" + componentName;
        ChassisResource resource = getWebClient().doGet(java.net.URI.create(gpuUri), ChassisResource.class);
        return ResourceObjectConverter.toGpuObject(resource);
    }

    /**
     * Retrieves information about all GPUs installed on the BMC.
     *
     * @return List of {@link GpuObject}.
     */
    public List<GpuObject> getGpuObjects() throws ResourceRequestException {
        // One GET for the collection, then one GET per GPU, in sequence. The first failing request
        // aborts the whole list.
        var gpuComponentNames = getGpuComponentNames();
        var gpus = new ArrayList<GpuObject>();
        for (var componentName : gpuComponentNames) {
            gpus.add(getGpuObject(componentName));
        }
        return gpus;
    }

    /**
     * Retrieves list of log records for the specified GPU.
     *
     * @param componentName GPU's ID.
     * @return List of {@link GpuLogEntryObject} with log records.
     */
    public List<GpuLogEntryObject> getGpuLogEntries(String componentName)
            throws ResourceRequestException {
        LogEntryMembersListResource memberResource =
                getWebClient().doGet(getGpuUri(componentName), LogEntryMembersListResource.class);
        Ref<List<LogEntryObject>> logEntries = memberResource.getMembers();
        // A response without Members gives an empty list rather than an error.
        if (!logEntries.isAssigned()) {
            return Collections.emptyList();
        }
        return logEntries.get().stream()
                .map(Gh200GpuResourceController::toGpuLogEntry)
                .toList();
    }

    /**
     * componentName is inserted verbatim. For example, "GPU_0" gives
     * "/redfish/v1/Chassis/GPU_0/LogServices/XID/Entries".
     */
    private static java.net.URI getGpuUri(String componentName) {
        String logEntriesUri = "/redfish/v1/Chassis/%s/LogServices/XID/Entries";
        return java.net.URI.create(String.format(logEntriesUri, componentName));
    }

    /**
     * Only the fields shown are mapped. Message args are always set to an empty list, so
     * getMessageArgs never returns null for these entries.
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
