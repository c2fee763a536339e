package com.velvera.ssm.redfish.gpu.nvidia;

import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.util.List;

/**
 * The raw-data methods return the response body unparsed. clearGpuLogs takes no GPU ID: the shown
 * implementation clears the HGX_Baseboard_0 event log, not a per-GPU log.
 */
public interface INvidiaGpuLogEntriesController {

    /**
     * Retrieves raw HTTP response body from GPU's log using specified URI.
     *
     * @param gpuId GPU's ID.
     * @return String type raw response body.
     * @throws ResourceRequestException when retrieval of the result fails
     *                                  due to I/O error with the BMC.
     */
    String getGpuLogEntriesRawData(String gpuId) throws ResourceRequestException;

    /**
     * Retrieves raw HTTP response body from UBB's log using specified URI.
     *
     * @return String type raw response body.
     * @throws ResourceRequestException when retrieval of the result fails
     *                                  due to I/O error with the BMC.
     */
    String getUbbLogEntriesRawData()
            throws ResourceRequestException;

    /**
     * Retrieves list of log records for the specified GPU.
     *
     * @param gpuId GPU's ID.
     * @return List of {@link GpuLogEntryObject} with log records.
     */
    List<GpuLogEntryObject> getGpuLogEntries(String gpuId) throws ResourceRequestException;

    /**
     * Clears the GPU logs.
     *
     * @throws ResourceRequestException when clear the log fails
     *                                  due to I/O error with the BMC.
     */
    void clearGpuLogs() throws ResourceRequestException;

}
