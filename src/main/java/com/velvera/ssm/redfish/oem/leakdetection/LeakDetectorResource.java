/*
 * Holds one Redfish leak detector as read from the BMC, matched by its OData type in versioned or
 * unversioned form. CriticalReactionType and Enabled bind at the top level, while the lock flag
 * sits in a nested OEM object. Each starts unassigned and stays unassigned on a JSON null, so
 * callers check isAssigned or use orElse.
 */
package com.velvera.ssm.redfish.oem.leakdetection;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;
import com.intel.podm.common.types.redfish.OemType;

/**
 * The middle group accepts ".v1_2_3.", ".1.2.3." or a bare "." between the two LeakDetector names.
 */
@OdataTypes("#LeakDetector(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)LeakDetector")
public class LeakDetectorResource extends ExternalServiceResourceImpl implements ExternalServiceResource {
    @JsonProperty("Oem")
    private Oem oem = new Oem();

    @JsonProperty("CriticalReactionType")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<BmcPowerOption> criticalReactionType = Ref.unassigned();

    @JsonProperty("Enabled")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Boolean> enabled = Ref.unassigned();

    /**
     * The lock flag is read from Oem.Velvera.LeakDetectionLockEnabled, not from the top level.
     */
    @OemType(OemType.Type.TOP_LEVEL_OEM)
    public class Oem extends RedfishOem {
        @JsonProperty("Velvera")
        private LeakDetectionExtensionsOem leakDetectionExtensionOem = new LeakDetectionExtensionsOem();

        public static class LeakDetectionExtensionsOem {
            @JsonProperty("LeakDetectionLockEnabled")
            @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
            private Ref<Boolean> leakDetectionLockEnabled = Ref.unassigned();
        }
    }

    public Ref<BmcPowerOption> getCriticalReactionType() {
        return criticalReactionType;
    }
    public Ref<Boolean> getLeakDetectionLockEnabled() {
        return oem.leakDetectionExtensionOem.leakDetectionLockEnabled;
    }

    public Ref<Boolean> getEnabled() {
        return enabled;
    }
}
