/*
 * Binds a BMC leak detection resource whose OEM section carries the leak-detected power reaction
 * and the lock flag. Both getters walk through the default-constructed Oem and Velvera objects to
 * Ref fields that stay unassigned unless the response supplies a non-null value.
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
 * Accepts the same three version forms as the other OEM resources, for example
 * "#LeakDetection.v1_0_0.LeakDetection".
 */
@OdataTypes("#LeakDetection(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)LeakDetection")
public class LeakDetectionResource extends ExternalServiceResourceImpl implements ExternalServiceResource {
    @JsonProperty("Oem")
    private Oem oem = new Oem();

    /**
     * Non-static inner class, marked as the top-level OEM block through its OemType annotation.
     */
    @OemType(OemType.Type.TOP_LEVEL_OEM)
    public class Oem extends ExternalServiceResourceImpl.RedfishOem {
        /**
         * The defaults mean the getters return unassigned Refs instead of failing when the
         * response omits Oem or Velvera.
         */
        @JsonProperty("Velvera")
        private LeakDetectionExtensionsOem leakDetectionExtensionOem = new LeakDetectionExtensionsOem();

        public static class LeakDetectionExtensionsOem {
            @JsonProperty("PowerOption_LeakDetected")
            @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
            private Ref<BmcPowerOption> powerOption = Ref.unassigned();
            @JsonProperty("LeakDetectionLockEnabled")
            @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
            private Ref<Boolean> leakDetectionLockEnabled = Ref.unassigned();
        }
    }

    /**
     * Reads Oem.Velvera.PowerOption_LeakDetected; check isAssigned() before get(), since the
     * field may be missing or null.
     */
    public Ref<BmcPowerOption> getPowerOption() {
        return oem.leakDetectionExtensionOem.powerOption;
    }

    /**
     * Follows the same Ref contract as getPowerOption, for Oem.Velvera.LeakDetectionLockEnabled.
     */
    public Ref<Boolean> getLeakDetectionLockEnabled() {
        return oem.leakDetectionExtensionOem.leakDetectionLockEnabled;
    }

}
