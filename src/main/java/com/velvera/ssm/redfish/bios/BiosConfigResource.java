/*
 * Maps the JSON of a Redfish BIOS resource onto typed fields through Jackson. It carries the
 * Attributes object, the targets of the ResetBios and ChangePassword actions, and the @odata.id of
 * the pending-settings object. Each Ref field starts as Ref.unassigned() and each nested holder is
 * pre-built, so when a key is absent the getters can still chain through the holders without
 * hitting null. Callers check isAssigned() before they read a value.
 */
package com.velvera.ssm.redfish.bios;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

/**
 * The pattern accepts "#Bios" followed by a versioned namespace such as ".v1_0_0." or ".1.0.0.",
 * or just ".", and then "Bios". For example, "#Bios.v1_0_0.Bios" matches.
 */
@OdataTypes("#Bios(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)Bios")
public class BiosConfigResource extends ExternalServiceResourceImpl implements ExternalServiceResource {

    public Ref<JsonNode> getAttributes() {
        return attributes;
    }

    @JsonProperty("Attributes")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<JsonNode> attributes = Ref.unassigned();

    /**
     * The holders are created eagerly, so this chain only yields an unassigned Ref rather than
     * failing when the action is missing.
     */
    public Ref<String> getResetBiosURI() {
        return actions.reset.target;
    }

    public Ref<String> getChangePasswordURI() {
        return actions.changePassword.target;
    }

    @JsonProperty("Actions")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Actions actions = new Actions();

    public class Actions extends RedfishActions {

        @JsonProperty("#Bios.ResetBios")
        private Reset reset = new Reset();

        @JsonProperty("#Bios.ChangePassword")
        private ChangePassword changePassword = new ChangePassword();

        public class Reset {
            @JsonProperty("target")
            @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
            private Ref<String> target = Ref.unassigned();
        }

        public class ChangePassword {
            @JsonProperty("target")
            @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
            private Ref<String> target = Ref.unassigned();
        }
    }

    public Ref<String> getBiosSdUri() {
        return settings.settingsObject.odataId;
    }

    @JsonProperty("@Redfish.Settings")
    private Settings settings = new Settings();

    public static class Settings {
        @JsonProperty("SettingsObject")
        private SettingsObject settingsObject = new SettingsObject();

        public static class SettingsObject {
            @JsonProperty("@odata.id")
            @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
            private Ref<String> odataId = Ref.unassigned();
        }
    }
}
