/*
 * Maps a manager account to two optional strings. Both start unassigned and, through WHEN_NULL,
 * also stay unassigned for a JSON null, so only a present string assigns them.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

import static com.intel.podm.common.types.Ref.unassigned;
import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_NULL;

/**
 * A member of /redfish/v1/AccountService/Accounts. Accepts
 * #ManagerAccount.v1_8_0.ManagerAccount, #ManagerAccount.1.8.0.ManagerAccount and
 * #ManagerAccount.ManagerAccount.
 */
@OdataTypes("#ManagerAccount(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)ManagerAccount")
public class AccountResource extends ExternalServiceResourceImpl implements ExternalServiceResource {
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("UserName")
    private Ref<String> userName = unassigned();

    /**
     * RoleId is kept as the plain string the service sends; nothing here maps it to a role type.
     */
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("RoleId")
    private Ref<String> roleId = unassigned();

    /**
     * Both getters return the Ref itself, so callers check whether it is assigned before using the
     * value.
     */
    public Ref<String> getUserName() {
        return userName;
    }

    public Ref<String> getRoleId() {
        return roleId;
    }
}
