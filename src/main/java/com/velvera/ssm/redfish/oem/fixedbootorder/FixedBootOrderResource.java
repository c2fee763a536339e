/*
 * Binds a vendor OEM boot-order resource read from a BMC's Redfish service to three read-only Ref
 * fields that start unassigned. The AsUnassigned strategies mark a JSON null, and for the two
 * lists an empty array as well, as cases to report as unassigned. Callers test isAssigned() on the
 * Ref that a getter returns before reading it.
 */
package com.velvera.ssm.redfish.oem.fixedbootorder;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

import java.util.List;

/**
 * The type pattern accepts "#SmcFixedBootOrder.v1_2_3.SmcFixedBootOrder",
 * "#SmcFixedBootOrder.1.2.3.SmcFixedBootOrder" and the unversioned
 * "#SmcFixedBootOrder.SmcFixedBootOrder".
 */
@OdataTypes("#SmcFixedBootOrder(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)SmcFixedBootOrder")
public class FixedBootOrderResource extends ExternalServiceResourceImpl implements ExternalServiceResource {

    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    @JsonProperty("BootModeSelected")
    private Ref<String> bootModeSelected = Ref.unassigned();

    @AsUnassigned({AsUnassigned.Strategy.WHEN_NULL, AsUnassigned.Strategy.WHEN_EMPTY_COLLECTION})
    @JsonProperty("FixedBootOrder")
    private Ref<List<String>> fixedBootOrder = Ref.unassigned();

    @AsUnassigned({AsUnassigned.Strategy.WHEN_NULL, AsUnassigned.Strategy.WHEN_EMPTY_COLLECTION})
    @JsonProperty("FixedBootOrderDisabledItem")
    private Ref<List<String>> fixedBootOrderDisabledItem = Ref.unassigned();

    public Ref<List<String>> getFixedBootOrderDisabledItem() {
        return fixedBootOrderDisabledItem;
    }

    public Ref<List<String>> getFixedBootOrder() {
        return fixedBootOrder;
    }

    public Ref<String> getBootModeSelected() {
        return bootModeSelected;
    }
}
