/*
 * Jackson reads a blade's name, location and board model into Ref fields that stay unassigned when
 * a member is absent or null. The state goes into a plain enum field, which stays null in that
 * case instead. Unknown members are ignored.
 */
package com.velvera.ssm.redfish.cmm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

import static com.intel.podm.common.types.Ref.unassigned;
import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_NULL;

/**
 * One blade of a CMM enclosure: name, location, board model and whether it is present.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BladeDetailResource {
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("Name")
    private Ref<String> name = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("Location")
    private Ref<String> location = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("BoardModel")
    private Ref<String> boardModel = unassigned();

    /**
     * As BladeState defines it, the JSON strings here are Present and Absent.
     */
    @JsonProperty("State")
    private BladeState state;

    public Ref<String> getName() {
        return name;
    }

    public Ref<String> getLocation() {
        return location;
    }

    public Ref<String> getBoardModel() {
        return boardModel;
    }

    /**
     * Null when the blade reports no state.
     */
    public BladeState getState() {
        return state;
    }
}
