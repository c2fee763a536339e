/*
 * Jackson reads it from a virtual media member's Actions and ignores unknown keys. Each action
 * reference starts as Ref.unassigned(), so an action the BMC doesn't list stays unassigned instead
 * of becoming null.
 */
package com.velvera.ssm.redfish.vm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.Ref;

/**
 * The Actions of a virtual media member.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ActionObject {
    @JsonProperty("#VirtualMedia.InsertMedia")
    private Ref<TargetObject> insertMedia = Ref.unassigned();

    @JsonProperty("#VirtualMedia.EjectMedia")
    private Ref<TargetObject> ejectMedia = Ref.unassigned();

    public Ref<TargetObject> getInsertMedia() {
        return insertMedia;
    }

    public Ref<TargetObject> getEjectMedia() {
        return ejectMedia;
    }
}
