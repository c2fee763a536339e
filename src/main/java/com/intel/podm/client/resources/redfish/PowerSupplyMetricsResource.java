/*
 * Maps a power supply metrics resource: a status plus readings for input current, input power,
 * input voltage and output power. Each of these is a Ref that is unassigned when its key is
 * missing or null. Each reading is a MetricsReading object whose numeric Reading value is kept as
 * a BigDecimal.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.annotations.AsUnassigned;
import com.intel.podm.common.types.annotations.AsUnassigned.Strategy;

import java.math.BigDecimal;

/**
 * Matches "#PowerSupplyMetrics" followed by ".v" with three underscore-joined digit groups and a
 * dot, by three dot-joined digit groups between dots, or by a lone dot, then "PowerSupplyMetrics";
 * "#PowerSupplyMetrics.PowerSupplyMetrics" takes the last branch.
 */
@OdataTypes("#PowerSupplyMetrics(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)PowerSupplyMetrics")
public class PowerSupplyMetricsResource extends ExternalServiceResourceImpl implements ExternalServiceResource {
    @JsonProperty("Status")
    @AsUnassigned(Strategy.WHEN_NULL)
    private Ref<Status> status = Ref.unassigned();
    @JsonProperty("InputCurrentAmps")
    @AsUnassigned(Strategy.WHEN_NULL)
    private Ref<MetricsReading> inputCurrentAmps = Ref.unassigned();
    @JsonProperty("InputPowerWatts")
    @AsUnassigned(Strategy.WHEN_NULL)
    private Ref<MetricsReading> inputPowerWatts = Ref.unassigned();
    @JsonProperty("InputVoltage")
    @AsUnassigned(Strategy.WHEN_NULL)
    private Ref<MetricsReading> inputVoltage = Ref.unassigned();
    @JsonProperty("OutputPowerWatts")
    @AsUnassigned(Strategy.WHEN_NULL)
    private Ref<MetricsReading> outputPowerWatts = Ref.unassigned();

    public Ref<Status> getStatus() {
        return status;
    }

    public Ref<MetricsReading> getInputCurrentAmps() {
        return inputCurrentAmps;
    }

    public Ref<MetricsReading> getInputPowerWatts() {
        return inputPowerWatts;
    }

    public Ref<MetricsReading> getInputVoltage() {
        return inputVoltage;
    }

    public Ref<MetricsReading> getOutputPowerWatts() {
        return outputPowerWatts;
    }

    /**
     * Reading is a plain field, so a reading object without a Reading key gives null from
     * getReading, which differs from the outer Ref being unassigned.
     */
    public static class MetricsReading {
        @JsonProperty("Reading")
        private BigDecimal reading;

        public BigDecimal getReading() {
            return reading;
        }
    }
}
