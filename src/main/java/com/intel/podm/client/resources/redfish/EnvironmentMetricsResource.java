/*
 * Reads power metrics from JSON: a current reading with its data source, and a power limit with
 * allowable bounds, a default and a set point. The limit can also be built or changed in code
 * through setters, either by replacing the whole PowerLimitWatts or by setting its individual
 * fields.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

import java.net.URI;

import static com.intel.podm.common.types.Ref.of;
import static com.intel.podm.common.types.Ref.unassigned;
import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_NULL;

/**
 * Matches versioned and unversioned type names, for example
 * #EnvironmentMetrics.v1_2_0.EnvironmentMetrics or #EnvironmentMetrics.EnvironmentMetrics.
 */
@OdataTypes("#EnvironmentMetrics(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)EnvironmentMetrics")
public class EnvironmentMetricsResource extends ExternalServiceResourceImpl implements ExternalServiceResource {
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("PowerWatts")
    private Ref<PowerWatts> powerWatts = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("PowerLimitWatts")
    private Ref<PowerLimitWatts> powerLimitWatts = unassigned();

    public Ref<PowerWatts> getPowerWatts() {
        return powerWatts;
    }

    public Ref<PowerLimitWatts> getPowerLimitWatts() {
        return powerLimitWatts;
    }

    /**
     * Wraps the argument with Ref.of, replacing whatever JSON supplied. The nested setters instead
     * take a ready Ref, so they can also store unassigned.
     */
    public void setPowerLimitWatts(PowerLimitWatts powerLimitWatts) {
        this.powerLimitWatts = of(powerLimitWatts);
    }

    /**
     * Nested as a static class, so Jackson can build it without an outer instance.
     */
    public static class PowerWatts {
        @AsUnassigned(WHEN_NULL)
        @JsonProperty("Reading")
        private Ref<Integer> reading = unassigned();

        @AsUnassigned(WHEN_NULL)
        @JsonProperty("DataSourceUri")
        private Ref<URI> dataSourceUri = unassigned();

        public Ref<Integer> getReading() {
            return reading;
        }

        public Ref<URI> getDataSourceUri() {
            return dataSourceUri;
        }
    }

    public static class PowerLimitWatts {
        @AsUnassigned(WHEN_NULL)
        @JsonProperty("AllowableMax")
        private Ref<Integer> allowableMax = unassigned();

        @AsUnassigned(WHEN_NULL)
        @JsonProperty("AllowableMin")
        private Ref<Integer> allowableMin = unassigned();

        @AsUnassigned(WHEN_NULL)
        @JsonProperty("DefaultSetPoint")
        private Ref<Integer> defaultSetpoint = unassigned();

        /**
         * SetPoint is a Long, while the three values beside it are Integer, so comparing them
         * needs widening.
         */
        @AsUnassigned(WHEN_NULL)
        @JsonProperty("SetPoint")
        private Ref<Long> setPoint = unassigned();

        /**
         * Getters return the stored Ref. The setters below assign the given Ref directly, with no
         * check against the allowable range.
         */
        public Ref<Integer> getDefaultSetpoint() {
            return defaultSetpoint;
        }

        public Ref<Integer> getAllowableMax() {
            return allowableMax;
        }

        public Ref<Integer> getAllowableMin() {
            return allowableMin;
        }

        public Ref<Long> getSetPoint() {
            return setPoint;
        }

        public void setSetPoint(Ref<Long> setPoint) {
            this.setPoint = setPoint;
        }

        public void setDefaultSetpoint(Ref<Integer> defaultSetpoint) {
            this.defaultSetpoint = defaultSetpoint;
        }

        public void setAllowableMax(Ref<Integer> allowableMax) {
            this.allowableMax = allowableMax;
        }

        public void setAllowableMin(Ref<Integer> allowableMin) {
            this.allowableMin = allowableMin;
        }
    }
}
