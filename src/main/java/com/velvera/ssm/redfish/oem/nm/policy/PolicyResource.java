/*
 * Maps a policy resource read from an external service: its domain link, limit, correction time,
 * reporting period, trigger and status. Every field is a Ref that stays unassigned when the JSON
 * value is missing or null, so callers check assignment before use. The nested Trigger type reads
 * the trigger's limit and a link for its type in the same way.
 */
package com.velvera.ssm.redfish.oem.nm.policy;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

/**
 * Uses the same suffix pattern as the domain resource: versioned, dotted-number or a bare dot
 * between NmPolicy and Policy.
 */
@OdataTypes("#NmPolicy(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)Policy")
public class PolicyResource extends ExternalServiceResourceImpl implements ExternalServiceResource {

    /**
     * Read back as an ODataId link, whereas PolicyCreateRequest sends the domain as a plain
     * string.
     */
    @JsonProperty("Domain")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<ODataId> domain = Ref.unassigned();

    @JsonProperty("Limit")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Integer> limit = Ref.unassigned();

    @JsonProperty("CorrectionInMs")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Integer> correctionInMs = Ref.unassigned();

    /**
     * Kept as the raw duration string, for example "PT5S", without parsing.
     */
    @JsonProperty("StatisticsReportingPeriod")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> statisticsReportingPeriod = Ref.unassigned();

    @JsonProperty("Trigger")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Trigger> trigger = Ref.unassigned();

    @JsonProperty("Status")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<PolicyStatus> status = Ref.unassigned();

    public Ref<ODataId> getDomain() {
        return domain;
    }

    public Ref<Integer> getLimit() {
        return limit;
    }

    public Ref<Integer> getCorrectionInMs() {
        return correctionInMs;
    }

    public Ref<String> getStatisticsReportingPeriod() {
        return statisticsReportingPeriod;
    }

    public Ref<PolicyStatus> getStatus() {
        return status;
    }

    public Ref<Trigger> getTrigger() {
        return trigger;
    }

    /**
     * Read-only form of a trigger; PolicyTrigger is the form written into requests.
     */
    public static class Trigger {

        @JsonProperty("TriggerLimit")
        @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
        private Ref<Integer> triggerLimit = Ref.unassigned();

        /**
         * The type arrives here as an ODataId link, while PolicyTrigger holds it as a string.
         */
        @JsonProperty("TriggerType")
        @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
        private Ref<ODataId> triggerType = Ref.unassigned();

        public Ref<Integer> getTriggerLimit() {
            return triggerLimit;
        }

        public Ref<ODataId> getTriggerType() {
            return triggerType;
        }
    }




}
