/*
 * Lazily creates one internal GPU controller for a BMC and forwards every interface call to it.
 * Both setters must be called before the first query, because initialization uses the provider and
 * BMC config without checking them. The first query gets a controller from the provider and probes
 * the standard Chassis collection. If any member URI contains the OAM prefix, it switches that
 * controller's root to the standard service root. Later calls reuse the cached controller and run
 * while holding the proxy's monitor, so concurrent calls are serialized.
 */
package com.velvera.ssm.redfish.gpu.amd;

import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.ResourceControllerProvider;
import com.velvera.ssm.redfish.ResourceControllerProxyAware;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.GpuObject;
import com.velvera.ssm.redfish.gpu.UbbObject;

import java.net.URI;
import java.util.List;

public class AmdGpuResourceControllerProxy extends AbstractResourceController<AmdGpuResourceControllerProxy>
    implements AmdGpuResourceController, ResourceControllerProxyAware {

  /**
   * Substring that marks GPU module chassis when the BMC lists them directly in the standard
   * Chassis collection.
   */
  private static final String CHASSIS_GPU_PREFIX = "/Chassis/OAM_";

  private ResourceControllerProvider resourceControllerProvider;

  private BmcInterfaceConfig bmcConfig;

  private GpuInternalResourceController gpuInternalResourceController;

  /**
   * True when at least one Chassis member contains the prefix, for example a member ending in
   * "/Chassis/OAM_0". An empty collection gives false, and a request failure propagates to the
   * caller.
   */
  private boolean isSupportRedfishUriAggregation() throws ResourceRequestException {
    MembersListResource chassisMembersList = getWebClient().doGet(URI.create("/redfish/v1/Chassis"),
        MembersListResource.class);

    return chassisMembersList.getMembers().stream()
        .anyMatch(odataId -> odataId.toUri().toString().contains(CHASSIS_GPU_PREFIX));
  }

  /**
   * Synchronized so that concurrent first calls build only one controller. The field is assigned
   * only after the probe succeeds, so a failed probe leaves it null and the next call retries the
   * whole setup.
   */
  private synchronized void initResourceController() throws ResourceRequestException {
    if (gpuInternalResourceController == null) {
      GpuInternalResourceController controller = resourceControllerProvider.provide(
          GpuInternalResourceController.class, bmcConfig);

      // Without aggregation the controller keeps its default OEM-specific root.
      if (isSupportRedfishUriAggregation()) {
        controller.setGpuRootUri("/redfish/v1");
      }
      gpuInternalResourceController = controller;
    }
  }

  /**
   * Like a Function over the internal controller, except that it may throw
   * ResourceRequestException, so the controller's getters fit as method references.
   */
  @FunctionalInterface
  public interface ControllerAction<T> {
    T apply(GpuInternalResourceController controller) throws ResourceRequestException;
  }

  /**
   * Initialization runs first, then the action runs under the same monitor that
   * initResourceController locks.
   */
  private <T> T withController(ControllerAction<T> action) throws ResourceRequestException {
    initResourceController();

    synchronized (this) {
      return action.apply(gpuInternalResourceController);
    }
  }

  @Override
  public List<ODataId> getOamDataIdLis() throws ResourceRequestException {
    return withController(GpuInternalResourceController::getOamDataIdLis);
  }

  @Override
  public List<GpuObject> getOams() throws ResourceRequestException {
    return withController(GpuInternalResourceController::getOams);
  }

  @Override
  public UbbObject getUbb() throws ResourceRequestException {
    return withController(GpuInternalResourceController::getUbb);
  }

  @Override
  public List<GpuLogEntryObject> getGpuEventLogEntries() throws ResourceRequestException {
    return withController(GpuInternalResourceController::getGpuEventLogEntries);
  }

  @Override
  public List<String> getGpuEventLogRawEntries() throws ResourceRequestException {
    return withController(GpuInternalResourceController::getGpuEventLogRawEntries);
  }

  @Override
  public void setResourceControllerProvider(ResourceControllerProvider resourceControllerProvider) {
    this.resourceControllerProvider = resourceControllerProvider;
  }

  @Override
  public void setBmcConfig(BmcInterfaceConfig bmcConfig) {
    this.bmcConfig = bmcConfig;
  }
}
