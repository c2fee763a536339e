/*
 * A Jackson model of the LicenseManager resource; it has getters only, so callers only read it.
 * The two member links and the action target start as Ref.unassigned(), so a property absent from
 * the JSON leaves them unassigned rather than null. Callers should check isAssigned before get.
 * Actions and Action are created when the object is built, so when the BMC omits Actions the chain
 * down to the target still resolves.
 */
package com.velvera.ssm.redfish.license;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

/**
 * The manager's OEM LicenseManager: links to its QueryLicense and ActivateLicense members and the
 * ActivateLicense action.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LicenseManagerResource {
    @JsonProperty("QueryLicense")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<ODataId> queryLicenseMember = Ref.unassigned();

    @JsonProperty("ActivateLicense")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<ODataId> activateLicenseMember = Ref.unassigned();

    @JsonProperty("Actions")
    private Actions actions = new Actions();

    public Ref<ODataId> getQueryLicenseMember() {
        return queryLicenseMember;
    }

    public Ref<ODataId> getActivateLicenseMember() {
        return activateLicenseMember;
    }

    public Actions getActions() {
        return actions;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Actions {
        /**
         * The JSON key includes the leading '#' and the type-qualified action name, and it must
         * match the key exactly.
         */
        @JsonProperty("#LicenseManager.ActivateLicense")
        private Action activateLicense = new Action();

        public Action getActivateLicense() {
            return activateLicense;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Action {
        @JsonProperty("target")
        @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
        private Ref<String> target = Ref.unassigned();

        public Ref<String> getTarget() {
            return target;
        }
    }
}
