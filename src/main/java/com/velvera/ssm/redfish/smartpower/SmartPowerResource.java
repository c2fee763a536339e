/*
 * Maps the JSON properties of the SmartPower Redfish resource onto Ref fields through Jackson's
 * @JsonProperty names, with one getter returning each Ref. Every field starts as Ref.unassigned()
 * and carries @AsUnassigned WHEN_NULL. Callers therefore test isAssigned or use orElse rather than
 * assume a value, as the detect and set commands do for the allowable options.
 */
package com.velvera.ssm.redfish.smartpower;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

import java.util.List;

/**
 * The pattern accepts "#SmartPower.SmartPower", a versioned form such as
 * "#SmartPower.v1_2_3.SmartPower", and a dotted-number form such as
 * "#SmartPower.1.2.3.SmartPower".
 */
@OdataTypes("#SmartPower(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)SmartPower")
public class SmartPowerResource extends ExternalServiceResourceImpl implements
        ExternalServiceResource {

    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    @JsonProperty("Option")
    private Ref<SmartPowerOptionEnum> option = Ref.unassigned();

    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    @JsonProperty("Option@Redfish.AllowableValues")
    private Ref<List<SmartPowerOptionEnum>> allowableOptions = Ref.unassigned();

    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    @JsonProperty("PowerStatus")
    private Ref<String> powerStatus = Ref.unassigned();

    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    @JsonProperty("MaxPower")
    private Ref<Integer> maxPower = Ref.unassigned();

    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    @JsonProperty("PowerConsumption")
    private Ref<Integer> powerConsumption = Ref.unassigned();

    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    @JsonProperty("PowerCapping")
    private Ref<Integer> powerCapping = Ref.unassigned();

    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    @JsonProperty("ReservePower")
    private Ref<Integer> reservePower = Ref.unassigned();

    public Ref<SmartPowerOptionEnum> getOption() {
        return option;
    }

    public Ref<List<SmartPowerOptionEnum>> getAllowableOptions() {
        return allowableOptions;
    }

    public Ref<String> getPowerStatus() {
        return powerStatus;
    }

    public Ref<Integer> getMaxPower() {
        return maxPower;
    }

    public Ref<Integer> getPowerConsumption() {
        return powerConsumption;
    }

    public Ref<Integer> getPowerCapping() {
        return powerCapping;
    }

    public Ref<Integer> getReservePower() {
        return reservePower;
    }
}
