package com.velvera.ssm.redfish.gpu.amd;

import com.intel.podm.client.resources.ODataId;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.GpuObject;
import com.velvera.ssm.redfish.gpu.UbbObject;

import java.util.List;

/**
 * The controller for AMD MI300X series GPU resource.
 */
public interface AmdGpuResourceController {

  /**
   * Obtain the uri list of GPU resources.
   *
   * @return the uri list of GPUs, if not GPU, will return empty list.
   * @throws ResourceRequestException resource request exception.
   */
  List<ODataId> getOamDataIdLis() throws ResourceRequestException;


  /**
   * Obtain the GPU information list.
   *
   * @return the GPU information list.
   * @throws ResourceRequestException resource request exception.
   */
  List<GpuObject> getOams() throws ResourceRequestException;


  /**
   * Obtain the universal baseboard (UBB) information.
   *
   * @return the universal baseboard (UBB) information.
   * @throws ResourceRequestException resource request exception.
   */
  UbbObject getUbb() throws ResourceRequestException;

  /**
   * Obtain the GPU and module log collection.
   *
   * @return the log entries.
   * @throws ResourceRequestException resource request exception.
   */
  List<GpuLogEntryObject> getGpuEventLogEntries() throws ResourceRequestException;

  /**
   * Obtain the raw gpu logs.
   *
   * @return the raw logs.
   * @throws ResourceRequestException resource request exception.
   */
  List<String> getGpuEventLogRawEntries() throws ResourceRequestException;
}
