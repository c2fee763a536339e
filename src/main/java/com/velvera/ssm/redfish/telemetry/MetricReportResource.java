/*
 * Jackson-bound model of a Redfish MetricReport. The OdataTypes pattern accepts the MetricReport
 * type name with a version segment in either of two dotted forms, or with none. Each entry of the
 * MetricValues array becomes a MetricValue holding the metric ID, the value as text and a
 * timestamp.
 */
package com.velvera.ssm.redfish.telemetry;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;

import java.net.URI;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * The resource class for metric reports.
 */
@OdataTypes("#MetricReport(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)MetricReport")
public class MetricReportResource extends ExternalServiceResourceImpl implements ExternalServiceResource {

    /**
     * Starts as an empty list, so a report without MetricValues yields an empty list rather than
     * null.
     */
    @JsonProperty("MetricValues")
    private List<MetricValue> metricValues = new ArrayList<>();

    @Override
    public URI getUri() {
        // Built from the inherited oDataId string.
        return URI.create(super.oDataId);
    }

    public List<MetricValue> getMetricValues() {
        // Returns the field itself, so changes by callers affect this resource.
        return metricValues;
    }

    /**
     * The MetricValue object of a Redfish metric report.
     */
    public static class MetricValue {
        @JsonProperty("MetricId")
        private String metricId;

        /**
         * Kept as text because reported values are not all numeric.
         */
        @JsonProperty("MetricValue")
        private String metricValue;

        @JsonProperty("Timestamp")
        private ZonedDateTime timestamp;

        public String getMetricId() {
            return metricId;
        }

        public String getMetricValue() {
            return metricValue;
        }

        public ZonedDateTime getTimestamp() {
            return timestamp;
        }
    }
}
