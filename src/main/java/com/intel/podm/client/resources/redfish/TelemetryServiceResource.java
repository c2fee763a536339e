/*
 * Maps the telemetry service's link to its MetricReports collection and expands it on demand:
 * getMetricReports reads the collection with one request and turns each member link into a
 * supplier.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.LinkName;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.WebClientRequestException;
import com.intel.podm.client.reader.ResourceSupplier;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;

import java.util.List;

/**
 * The BMC's telemetry service. Accepts #TelemetryService.v1_2_1.TelemetryService,
 * #TelemetryService.1.2.1.TelemetryService and #TelemetryService.TelemetryService.
 */
@OdataTypes("#TelemetryService(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)TelemetryService")
public class TelemetryServiceResource extends ExternalServiceResourceImpl implements ExternalServiceResource {
    @JsonProperty("MetricReports")
    private ODataId metricReports;

    /**
     * Reads the MetricReports collection; suppliers of its members, none when the service links no
     * collection.
     */
    @LinkName("metricReports")
    @SuppressWarnings("rawtypes")
    public Iterable<ResourceSupplier> getMetricReports() throws WebClientRequestException {
        // A missing link yields an empty immutable list, so callers can iterate without a null
        // check; StorageResource returns null in the same case.
        if (metricReports == null) {
            return List.of();
        }
        // The read happens on each call and nothing is cached; a body that is not a member list
        // fails this cast.
        MembersListResource members = (MembersListResource) toSupplier(metricReports).get();
        return toSuppliers(members.getMembers());
    }
}
