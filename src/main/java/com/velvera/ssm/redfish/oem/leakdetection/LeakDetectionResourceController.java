/*
 * Reads and writes a BMC's leak detection settings over Redfish, trying three resource layouts in
 * a fixed order. Reads first fetch the per-detector collection under Chassis/1/LeakDetectors; if
 * that is not found, they fall back to the CDU LeakDetection resource and then to the
 * ThermalSubsystem one, and each layout is mapped to LeakDetectionOptions. Writes take one of two
 * routes: updateLeakDetection patches a single detector through the URI carried in the options,
 * while updateLeakDetectionLegacy sends PowerOption instead of CriticalReactionType and picks the
 * CDU or ThermalSubsystem path by probing the CDU resource first. enableLeakDetector patches
 * Enabled=true onto each detector that reports itself as disabled.
 */
package com.velvera.ssm.redfish.oem.leakdetection;

import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LeakDetectionResourceController extends AbstractResourceController<LeakDetectionResourceController> {
  private static final Logger LOGGER = LoggerFactory.getLogger(LeakDetectionResourceController.class);

  /**
   * Both debug templates are logged when a probe gets not-found. The {} is filled with the probed
   * URI, and the exception passed after it is logged as the throwable.
   */
  private static final String BMC_DOESN_T_SUPPORT_LEAK_DETECTOR_API = "BMC doesn't support leak detector api: {}";

  private static final String BMC_DOESN_T_SUPPORT_LEAK_DETECTION_API = "BMC doesn't support leak detection api: {}";
  /**
   * Gets leak detection option
   *
   * @return bmc leak detection option
   * @throws ResourceRequestException the exception when fails to get leak detection feature
   */
  public List<LeakDetectionOptions> getLeakDetectionOptions() throws ResourceRequestException {

    // The per-detector API wins whenever its collection exists, even one with zero members. In
    // that case an empty list is returned and neither legacy resource is tried.
    Optional<List<LeakDetectorResource>> leakDetectorResourcesOptional = getLeakDetectorResources();
    if(leakDetectorResourcesOptional.isPresent()) {
      return convert(leakDetectorResourcesOptional.get());
    }

    // Reached only when the LeakDetectors collection was not found; a CDU resource yields a
    // one-element list.
    Optional<LeakDetectionResource> opLeakResource = getLegacyCduLeakDetection();
    if(opLeakResource.isPresent()){
      return List.of(convert(opLeakResource.get()));
    }

    // Unlike the other two probes, a not-found here is not caught, so it reaches the caller as a
    // ResourceRequestException.
    return List.of(convert(getLegacyThermalSubsystemLeakDetection()));
  }

  public void updateLeakDetection(LeakDetectionOptions leakDetectionOptions) throws ResourceRequestException {
    // The collection is probed again on every call. A patch is sent only when the per-detector API
    // exists and the options carry a detector URI; otherwise the method returns without any
    // request.
    Optional<List<LeakDetectorResource>> resourcesOptional = getLeakDetectorResources();
    Optional<URI> uri = leakDetectionOptions.getLeakDetectorUri();
    if (resourcesOptional.isPresent() && uri.isPresent()) {
      // The power mode goes into CriticalReactionType here, because createOptionRequest passes
      // isLegacy=false.
      LeakDetectionOptionRequest leakDetectionOption = createOptionRequest(leakDetectionOptions);
      getWebClient().doPatch(uri.get(), leakDetectionOption);
    }
  }

  public void updateLeakDetectionLegacy(LeakDetectionOptions leakDetectionOptions) throws ResourceRequestException {
    // The request is built before probing, so the legacy PowerOption mapping applies to whichever
    // path is chosen.
    LeakDetectionOptionRequest leakDetectionOption = createLegacyOptionRequest(leakDetectionOptions);

    // This GET is only a probe and its body is discarded. Any error other than not-found aborts
    // the update before a patch is sent.
    if (getLegacyCduLeakDetection().isPresent()) {
      getWebClient().doPatch(URI.create("/redfish/v1/ThermalEquipment/CDUs/1/LeakDetection"), leakDetectionOption);
    } else {
      getWebClient().doPatch(URI.create("/redfish/v1/Chassis/1/ThermalSubsystem/LeakDetection"), leakDetectionOption);
    }
  }

  /**
   * Returns false, sending nothing, when the per-detector collection is not found. True only means
   * the collection existed, even if it was empty or no detector needed enabling.
   */
  public boolean enableLeakDetector() throws ResourceRequestException {
    Optional<List<LeakDetectorResource>> resourcesOptional = getLeakDetectorResources();
    if(resourcesOptional.isEmpty()) {
      return false;
    }
    List<LeakDetectorResource> leakDetectorResources = resourcesOptional.get();
    enableDisabledLeakDetectors(leakDetectorResources);
    return true;
  }

  private void enableDisabledLeakDetectors(List<LeakDetectorResource> leakDetectorResources) throws ResourceRequestException {
    for (LeakDetectorResource leakDetector : leakDetectorResources) {
      // Only an explicit Enabled=false triggers a patch. Each detector gets its own request, so a
      // failing patch stops the loop and leaves later detectors untouched.
      if (isLeakDetectorDisabled(leakDetector)) {
        // Only Enabled is set on this fresh request; the lock and reaction fields are not filled
        // in.
        LeakDetectionOptionRequest leakDetectionOption = new LeakDetectionOptionRequest();
        leakDetectionOption.setEnabled(true);
        getWebClient().doPatch(URI.create(leakDetector.getOdataId()), leakDetectionOption);
      }
    }
  }

  /**
   * A detector whose Enabled is unassigned does not count as disabled.
   */
  private static boolean isLeakDetectorDisabled(LeakDetectorResource leakDetector) {
    return leakDetector.getEnabled().isAssigned() && Boolean.FALSE.equals(leakDetector.getEnabled().get());
  }

  /**
   * Legacy mapping: a missing PowerOption defaults to BmcPowerOption.NONE before conversion, and a
   * missing lock flag defaults to false.
   */
  private static LeakDetectionOptions convert(LeakDetectionResource leakDetectionResource) {
    return new LeakDetectionOptions(
            BmcPowerOption.convertTo(leakDetectionResource.getPowerOption().orElse(BmcPowerOption.NONE)),
            leakDetectionResource.getLeakDetectionLockEnabled().orElse(false)
    );
  }

  /**
   * Keeps each detector's odata id as a URI so that updateLeakDetection can patch that detector
   * later. CriticalReactionType takes the place PowerOption has in the legacy mapping, with the
   * same NONE and false defaults.
   */
  private static List<LeakDetectionOptions> convert(List<LeakDetectorResource> leakDetectorResources) {
    return leakDetectorResources.stream()
            .map(leakDetectorResource ->
                    new LeakDetectionOptions(
                            URI.create(leakDetectorResource.getOdataId()),
                            BmcPowerOption.convertTo(leakDetectorResource.getCriticalReactionType().orElse(BmcPowerOption.NONE)),
                            leakDetectorResource.getLeakDetectionLockEnabled().orElse(false)
                    )
            ).toList();
  }


  private Optional<List<LeakDetectorResource>> getLeakDetectorResources() throws ResourceRequestException {
    URI leakDetectors = URI.create("/redfish/v1/Chassis/1/LeakDetectors");
    try{
      // Only ResourceNotFoundException means the API is unsupported; any other request error
      // propagates from the collection GET.
      MembersListResource leakDetectorCollection = getWebClient().doGet(leakDetectors, MembersListResource.class);
      List<LeakDetectorResource> resources = getLeakDetectorResources(leakDetectorCollection);
      return Optional.of(resources);
    }
    catch (ResourceNotFoundException ex){
      LOGGER.debug(BMC_DOESN_T_SUPPORT_LEAK_DETECTOR_API, leakDetectors, ex);
      return Optional.empty();
    }
  }

  /**
   * Fetches each member with its own GET, in collection order. A member whose GET returns null is
   * skipped, while any failing GET aborts the whole read.
   */
  private List<LeakDetectorResource> getLeakDetectorResources(MembersListResource leakDetectorCollection)
          throws ResourceRequestException {
    List<LeakDetectorResource> resources = new ArrayList<>();
    for (ODataId id : leakDetectorCollection.getMembers()) {
      URI uri = id.toUri();
      getLeakDetectorResource(uri).ifPresent(resources::add);
    }
    return resources;
  }

  /**
   * Gets the legacy CDU leak detection resource
   * @return the leak detection resource, or empty when the BMC reports it as not found
   * @throws ResourceRequestException the exception when fails to get legacy cdu leak detection feature
   */
  private Optional<LeakDetectionResource> getLegacyCduLeakDetection() throws ResourceRequestException {
    URI uri = URI.create("/redfish/v1/ThermalEquipment/CDUs/1/LeakDetection");
    try{
      LeakDetectionResource leakResource = getWebClient().doGet(uri, LeakDetectionResource.class);
      // ofNullable turns a null body into empty, which callers handle the same way as not-found.
      return Optional.ofNullable(leakResource);
    }
    catch (ResourceNotFoundException ex){
      LOGGER.debug(BMC_DOESN_T_SUPPORT_LEAK_DETECTION_API, uri, ex);
      return Optional.empty();
    }
  }
  /**
   * Gets the legacy thermal subsystem leak detection resource
   * @return leak detection config
   * @throws ResourceRequestException the exception when fails to get legacy thermal subsystem leak detection feature
   */
  private LeakDetectionResource getLegacyThermalSubsystemLeakDetection() throws ResourceRequestException {
      return getWebClient().doGet(URI.create("/redfish/v1/Chassis/1/ThermalSubsystem/LeakDetection"), LeakDetectionResource.class);
  }

  private Optional<LeakDetectorResource> getLeakDetectorResource(URI uri) throws ResourceRequestException {
    LeakDetectorResource leakResource = getWebClient().doGet(uri, LeakDetectorResource.class);
    return Optional.ofNullable(leakResource);
  }

  private static LeakDetectionOptionRequest createOptionRequest(LeakDetectionOptions leakDetectionOptions) {
    // The same false flag is given to both the power-mode conversion and the request builder,
    // keeping the chosen mapping and the target field in step.
    BmcPowerOption powerOption = BmcPowerOption.convertTo(false, leakDetectionOptions.getPowerMode());
    return createLeakDetectionOption(false, leakDetectionOptions, powerOption);
  }

  private static LeakDetectionOptionRequest createLegacyOptionRequest(LeakDetectionOptions leakDetectionOptions) {
    BmcPowerOption powerOption = BmcPowerOption.convertTo(true, leakDetectionOptions.getPowerMode());
    return createLeakDetectionOption(true, leakDetectionOptions, powerOption);
  }


  /**
   * Both variants copy the power-on lock into LeakDetectionLockEnabled. The converted power option
   * goes into PowerOption for legacy resources and into CriticalReactionType for per-detector
   * ones, never both.
   */
  private static LeakDetectionOptionRequest createLeakDetectionOption(boolean isLegacy, LeakDetectionOptions leakDetectionOptions, BmcPowerOption powerOption) {
    LeakDetectionOptionRequest leakDetectionOption = new LeakDetectionOptionRequest();
    leakDetectionOption.setLeakDetectionLockEnabled(leakDetectionOptions.getPowerOnLock());
    if(isLegacy) {
      leakDetectionOption.setPowerOption(powerOption);
    }else {
      leakDetectionOption.setCriticalReactionType(powerOption);
    }
    return leakDetectionOption;
  }


}
