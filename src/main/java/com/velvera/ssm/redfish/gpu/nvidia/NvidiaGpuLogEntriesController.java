package com.velvera.ssm.redfish.gpu.nvidia;

import com.intel.podm.client.resources.LogEntryMembersListResource;
import com.intel.podm.client.resources.redfish.LogEntryObject;
import com.intel.podm.common.types.Ref;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.log.LogServiceResource;

import java.net.URI;
import java.util.Collections;
import java.util.List;

public class NvidiaGpuLogEntriesController extends AbstractResourceController<NvidiaGpuLogEntriesController>
        implements INvidiaGpuLogEntriesController {

    /**
     * Prefix for every URI this controller builds. The proxy replaces it with "/redfish/v1" when
     * the BMC aggregates HGX chassis. It becomes part of a format string, so it must not contain
     * '%'.
     */
    private String gpuRootUri = "/redfish/v1/Oem/Velvera/HGX_H100";

    /**
     * Retrieves raw HTTP response body from GPU's log using specified URI.
     *
     * @param gpuId GPU's ID.
     * @return String type raw response body.
     * @throws ResourceRequestException when retrieval of the result fails
     *                                  due to I/O error with the BMC.
     */
    @Override
    public String getGpuLogEntriesRawData(String gpuId) throws ResourceRequestException {
        String entriesUri = getGpuLogEntriesUri(gpuId);
        return getWebClient().doGet(URI.create(entriesUri), String.class);
    }

    /**
     * Retrieves raw HTTP response body from UBB's log using specified URI.
     * @return String type raw response body.
     * @throws ResourceRequestException when retrieval of the result fails
     *                                  due to I/O error with the BMC.
     */
    @Override
    public String getUbbLogEntriesRawData()
            throws ResourceRequestException {
        // The baseboard ID is fixed, so this reads one board-wide log regardless of GPU.
        return getWebClient().doGet(URI.create(gpuRootUri
                        + "/Systems/HGX_Baseboard_0/LogServices/EventLog/Entries"),
                String.class);
    }

    @Override
    public void clearGpuLogs() throws ResourceRequestException {
        // Clears the baseboard EventLog rather than any GPU's XID log. An empty map is sent as the
        // POST body.
        String clearUri = getGpuLogClearUri();
        getWebClient().doPost(URI.create(clearUri), Collections.emptyMap());
    }

    /**
     * The target comes from the LogService Actions, so this costs a GET before the POST. An
     * unassigned target raises ResourceNotFoundException.
     */
    private String getGpuLogClearUri() throws ResourceRequestException {
        String ubbLogUri = gpuRootUri + "/Systems/HGX_Baseboard_0/LogServices/EventLog";
        LogServiceResource logServiceResource = getWebClient().doGet(URI.create(ubbLogUri), LogServiceResource.class);
        Ref<String> targetRef = logServiceResource.getActions().getClearlog().getTarget();

        if (targetRef.isAssigned()) {
            return targetRef.get();
        } else {
            throw new ResourceNotFoundException();
        }
    }

    /**
     * Retrieves list of log records for the specified GPU.
     *
     * @param gpuId GPU's ID.
     * @return List of {@link GpuLogEntryObject} with log records.
     */
    @Override
    public List<GpuLogEntryObject> getGpuLogEntries(String gpuId) throws ResourceRequestException {
        String entriesUri = getGpuLogEntriesUri(gpuId);
        LogEntryMembersListResource memberResource =
                getWebClient().doGet(URI.create(entriesUri), LogEntryMembersListResource.class);
        Ref<List<LogEntryObject>> logEntries = memberResource.getMembers();
        if (!logEntries.isAssigned()) {
            return Collections.emptyList();
        }
        return logEntries.get().stream()
                .map(NvidiaGpuLogEntriesController::toGpuLogEntry)
                .toList();
    }

    /**
     * For example, "GPU_0" with the default root gives
     * "/redfish/v1/Oem/Velvera/HGX_H100/Chassis/GPU_0/LogServices/XID/Entries".
     */
    private String getGpuLogEntriesUri(String gpuId) {
        String logEntriesUri = gpuRootUri + "/Chassis/%s/LogServices/XID/Entries";
        return String.format(logEntriesUri, gpuId);
    }

    private static GpuLogEntryObject toGpuLogEntry(LogEntryObject logEntry) {
        GpuLogEntryObject entry = new GpuLogEntryObject();
        entry.setId(logEntry.getId());
        entry.setName(logEntry.getName());
        entry.setSeverity(logEntry.getSeverity().getValue());
        entry.setEntryType(logEntry.getEntryType().getValue());
        entry.setCreated(logEntry.getCreated().toLocalDateTime());
        entry.setOemRecordFormat(logEntry.getOemRecordFormat());
        entry.setEntryCode(logEntry.getEntryCode());
        entry.setSensorType(logEntry.getSensorType());
        entry.setSensorNumber(logEntry.getSensorNumber());
        entry.setMessage(logEntry.getMessage());
        entry.setMessageId(logEntry.getMessageId());
        Ref<List<String>> messageArgs = logEntry.getMessageArgs();
        // setMessageArgs rejects null, so unassigned MessageArgs leave the field null instead.
        if (messageArgs.isAssigned()) {
            entry.setMessageArgs(messageArgs.get());
        }
        entry.setResolution(logEntry.getResolution());
        entry.setResolved(logEntry.getResolved());
        return entry;
    }

    /**
     * URIs are rebuilt from the current value on every call, so this must be set before the first
     * request.
     */
    public void setGpuRootUri(String rootUri) {
        this.gpuRootUri = rootUri;
    }
}
