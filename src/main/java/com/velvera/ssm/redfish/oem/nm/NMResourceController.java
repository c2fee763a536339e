/*
 * Reads node manager data and manages power policies on a BMC over Redfish. Each call that needs
 * the node manager first fetches Managers/1 and follows its node manager link, then follows that
 * resource's Domains or Policies link to a member collection and acts on it with GET, POST, PATCH
 * or DELETE. Nothing is cached between calls, so each such operation costs at least two requests.
 * A missing Policies link makes every policy operation fail with ResourceNotFoundException, while
 * a domain lookup returns empty instead.
 */
package com.velvera.ssm.redfish.oem.nm;

import com.intel.podm.client.WebClientRequestException;
import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.client.resources.redfish.ManagerResource;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.State;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.client.ResourceRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.oem.nm.domain.DomainEnum;
import com.velvera.ssm.redfish.oem.nm.domain.DomainResource;
import com.velvera.ssm.redfish.oem.nm.policy.PolicyCreateRequest;
import com.velvera.ssm.redfish.oem.nm.policy.PolicyResource;
import com.velvera.ssm.redfish.oem.nm.policy.PolicyStatus;
import com.velvera.ssm.redfish.oem.nm.policy.PolicyUpdateRequest;

import java.net.URI;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NMResourceController extends AbstractResourceController<NMResourceController> {

  private static final Logger LOGGER = LoggerFactory.getLogger(NMResourceController.class);

  /**
   * Held as a field, so the manager GET runs again each time getNMResource calls apply, using the
   * web client the base class supplies at that moment.
   */
  private final CheckedFunction<ManagerResource> getInternalManagerResource = () ->
      getWebClient().doGet(URI.create("/redfish/v1/Managers/1"), ManagerResource.class);

  /**
   * Needed because a java.util.function.Supplier cannot throw the checked
   * ResourceRequestException.
   */
  @FunctionalInterface
  private interface CheckedFunction<T> {
    T apply() throws ResourceRequestException;
  }

  public NMResource getNMResource() throws ResourceRequestException {
    ManagerResource managerController = getInternalManagerResource.apply();
    try {
      // The supplier performs the node manager fetch itself and reports failures as
      // WebClientRequestException; the cast expects it to yield an NMResource.
      return (NMResource) managerController.getNodeManagerResourceSupplier().get();
    } catch (WebClientRequestException e) {
      if (e.getCause() instanceof IllegalStateException) {
        // an IllegalStateException cause is reported as a missing node manager resource
        throw new ResourceNotFoundException(e);
      } else {
        // Any other cause is translated into the controller's own exception types.
        throw ResourceRequestExceptionMapper.map(e);
      }
    }
  }

  /**
   * Fetches a node manager directly by URI, skipping the Managers/1 lookup.
   */
  public NMResource getNMResource(URI odataId) throws ResourceRequestException{
    return getWebClient().doGet(odataId, NMResource.class);
  }

  public MembersListResource getMembersListResource(URI odataId) throws ResourceRequestException {
    return getWebClient().doGet(odataId, MembersListResource.class);
  }

  public DomainResource getDomainResource(URI odataId) throws ResourceRequestException {
    return getWebClient().doGet(odataId, DomainResource.class);
  }

  /**
   * Returns empty rather than throwing when the Domains link is unassigned or no member matches.
   * Matching is by URI suffix: if getValue() is X, a member whose URI ends in X is chosen, and the
   * first match in collection order wins when several share the suffix.
   */
  public Optional<DomainResource> getDomainResource(DomainEnum domainEnum) throws ResourceRequestException {
    Ref<ODataId> domainRef = getNMResource().getDomains();
    if (domainRef.isAssigned()) {
      MembersListResource members = getMembersListResource(domainRef.get().toUri());
      List<ODataId> list = members.getMembers();
      Optional<ODataId> domainOpt = list.stream()
        .filter(odataId -> odataId.toUri().toString().endsWith(domainEnum.getValue())).findFirst();

      if (domainOpt.isPresent()) {
        return Optional.of(getDomainResource(domainOpt.get().toUri()));
      }
    }
    return Optional.empty();
  }

  public PolicyResource getPolicyResource(URI odataId) throws ResourceRequestException {
    return getWebClient().doGet(odataId, PolicyResource.class);
  }

  public void addPolicy(String domainId, int policyId,  int powerLimit, int correctionInMs, String reportPeriodIso8601)
      throws ResourceRequestException {
    LOGGER.debug("Start to add policy id {}, and domainId is {}, powerLimit is {}, correctionInMs is {}, reportPeriodIso8601 is {}",
        policyId, domainId, powerLimit, correctionInMs, reportPeriodIso8601);

    PolicyCreateRequest request = new PolicyCreateRequest();
    request.setDomain(domainId);
    request.setId(String.valueOf(policyId));
    request.setLimit(powerLimit);
    request.setCorrectionInMs(correctionInMs);
    request.setStatisticsReportingPeriod(reportPeriodIso8601);
    // The POST goes to the Policies collection itself; the numeric policy id is sent as a string
    // in the request body.
    Ref<ODataId> policyRef = getNMResource().getPolicies();
    if (policyRef.isAssigned()) {
      getWebClient().doPost(policyRef.get().toUri(), request);
    } else {
      throw new ResourceNotFoundException();
    }
  }

  public void updatePolicy(String domainId, int policyId, int powerLimit, int correctionInMs,
                           String reportPeriodIso8601, boolean isEnabled) throws ResourceRequestException {
    LOGGER.debug("Start to update policy id {}, and domainId is {}, powerLimit is {}, correctionInMs is {}, reportPeriodIso8601 is {}, isEnabled is {}",
        policyId, domainId, powerLimit, correctionInMs, reportPeriodIso8601, isEnabled);

    PolicyUpdateRequest request = new PolicyUpdateRequest();
    request.setLimit(powerLimit);
    request.setCorrectionInMs(correctionInMs);
    // The enabled flag is sent as a status state value, ENABLED or DISABLED, not as a boolean.
    // Unlike a create request, the update carries no domain or id in its body.
    request.setStatus(new PolicyStatus(isEnabled ? State.ENABLED.getValue() : State.DISABLED.getValue()));
    request.setStatisticsReportingPeriod(reportPeriodIso8601);
    Ref<ODataId> policyRef = getNMResource().getPolicies();
    if (policyRef.isAssigned()) {
      // The member URI is built by appending the id: a Policies link P and policyId 3 give P/3.
      getWebClient().doPatch(URI.create(policyRef.get().toUri().toString() + "/" + policyId), request);
    } else {
      throw new ResourceNotFoundException();
    }
  }

  public void deletePolicy(int policyId)
      throws ResourceRequestException {
    LOGGER.debug("Start to delete policy id {}.", policyId);

    Ref<ODataId> policyRef = getNMResource().getPolicies();
    if (policyRef.isAssigned()) {
      getWebClient().doDelete(URI.create(policyRef.get().toUri().toString() + "/" + policyId));
    } else {
      throw new ResourceNotFoundException();
    }
  }

  public void clearPolicies() throws ResourceRequestException {
    LOGGER.debug("Start to clear policies.");
    Ref<ODataId> policyRef = getNMResource().getPolicies();
    if (policyRef.isAssigned()) {
      // Deletes the listed members one request at a time. An empty collection sends no delete, and
      // a failing delete stops the loop and leaves the remaining policies in place.
      MembersListResource members = getMembersListResource(policyRef.get().toUri());
      List<ODataId> list = members.getMembers();
      for (ODataId odataId : list) {
        getWebClient().doDelete(odataId.toUri());
      }
    } else {
      throw new ResourceNotFoundException();
    }
  }

}
