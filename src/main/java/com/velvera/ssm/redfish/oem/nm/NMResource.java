/*
 * Maps a BMC node manager resource from Redfish JSON, accepting versioned or unversioned
 * NodeManager OData types. Domains, Policies, Triggers and ThrottlingStatus are links to further
 * resources, which NMResourceController follows with separate GETs; the other fields are plain
 * values. Every field starts unassigned and stays unassigned when its JSON value is null, so
 * callers check isAssigned before get, as the controller does for Domains and Policies.
 */
package com.velvera.ssm.redfish.oem.nm;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.annotations.AsUnassigned;

@OdataTypes("#NodeManager(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)NodeManager")
public class NMResource extends ExternalServiceResourceImpl implements ExternalServiceResource {

  /**
   * Holds only the collection link; the domain members are fetched by a later request.
   */
  @JsonProperty("Domains")
  @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
  private Ref<ODataId> domains = Ref.unassigned();

  @JsonProperty("Policies")
  @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
  private Ref<ODataId> policies = Ref.unassigned();

  @JsonProperty("Triggers")
  @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
  private Ref<ODataId> triggers = Ref.unassigned();

  @JsonProperty("ThrottlingStatus")
  @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
  private Ref<ODataId> throttlingStatus = Ref.unassigned();

  @JsonProperty("Status")
  @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
  private Ref<Status> status = Ref.unassigned();

  @JsonProperty("NmVersion")
  @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
  private Ref<String> nmVersion = Ref.unassigned();

  /**
   * Kept as a string, so a caller needing a number must parse it.
   */
  @JsonProperty("MaxNumberOfPolicies")
  @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
  private Ref<String> maxNumberOfPolicies = Ref.unassigned();

  public Ref<ODataId> getDomains() {
    return domains;
  }

  public Ref<ODataId> getPolicies() {
    return policies;
  }

  public Ref<ODataId> getTriggers() {
    return triggers;
  }

  public Ref<ODataId> getThrottlingStatus() {
    return throttlingStatus;
  }

  public Ref<Status> getStatus() {
    return status;
  }

  public Ref<String> getNmVersion() {
    return nmVersion;
  }

  public Ref<String> getMaxNumberOfPolicies() {
    return maxNumberOfPolicies;
  }

}
