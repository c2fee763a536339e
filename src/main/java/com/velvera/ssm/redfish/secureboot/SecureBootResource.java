/*
 * Maps the system's Secure Boot resource: current boot state, enable flag, mode, the link to the
 * databases collection, and the ResetKeys action. The Ref fields start unassigned, so callers can
 * check isAssigned before reading a property that may be absent. The nested Actions and
 * ResetKeysAction classes expose the action's target URI, which the controller posts reset
 * requests to.
 */
package com.velvera.ssm.redfish.secureboot;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

/**
 * Accepts #SecureBoot.v1_1_0.SecureBoot, #SecureBoot.1.1.0.SecureBoot or #SecureBoot.SecureBoot.
 */
@OdataTypes("#SecureBoot(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)SecureBoot")
public class SecureBootResource extends ExternalServiceResourceImpl implements ExternalServiceResource {

    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    @JsonProperty("SecureBootCurrentBoot")
    private Ref<String> secureBootCurrentBoot = Ref.unassigned();

    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    @JsonProperty("SecureBootEnable")
    private Ref<Boolean> secureBootEnable = Ref.unassigned();

    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    @JsonProperty("SecureBootMode")
    private Ref<String> secureBootMode = Ref.unassigned();

    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    @JsonProperty("SecureBootDatabases")
    private Ref<ODataId> secureBootDatabases = Ref.unassigned();

    /**
     * The default instance keeps getActions().getResetKeys() free of nulls when the payload has no
     * Actions object.
     */
    @JsonProperty("Actions")
    private Actions actions = new Actions();

    public Ref<String> getSecureBootCurrentBoot() {
        return secureBootCurrentBoot;
    }

    public Ref<Boolean> getSecureBootEnable() {
        return secureBootEnable;
    }

    public Ref<String> getSecureBootMode() {
        return secureBootMode;
    }

    public Ref<ODataId> getSecureBootDatabases() {
        return secureBootDatabases;
    }

    public Actions getActions() {
        return actions;
    }

    /**
     * The JSON key #SecureBoot.ResetKeys maps the reset action onto resetKeys; it also starts as
     * an instance so the chain stays non-null.
     */
    public class Actions extends ExternalServiceResourceImpl.RedfishActions {

        @JsonProperty("#SecureBoot.ResetKeys")
        private ResetKeysAction resetKeys = new ResetKeysAction();

        public Actions() {
            super();
        }

        public ResetKeysAction getResetKeys() {
            return resetKeys;
        }

        /**
         * target is the URI a reset request must be posted to, and actionInfo links to the
         * description of the allowed parameters; both stay unassigned when the payload omits them.
         */
        public class ResetKeysAction {

            @JsonProperty("target")
            @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
            private Ref<String> target = Ref.unassigned();

            @JsonProperty("@Redfish.ActionInfo")
            @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
            private Ref<String> actionInfo = Ref.unassigned();

            public Ref<String> getTarget() {
                return target;
            }

            public Ref<String> getActionInfo() {
                return actionInfo;
            }

        }

    }

}
