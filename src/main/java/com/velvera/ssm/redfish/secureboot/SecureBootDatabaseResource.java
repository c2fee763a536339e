/*
 * Maps one Secure Boot database resource: its DatabaseId and the links to its Certificates and
 * Signatures collections.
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
 * Matches versioned, dotted-numeric or unversioned type names, e.g.
 * #SecureBootDatabase.v1_0_0.SecureBootDatabase or #SecureBootDatabase.SecureBootDatabase.
 */
@OdataTypes("#SecureBootDatabase(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)SecureBootDatabase")
public class SecureBootDatabaseResource extends ExternalServiceResourceImpl implements ExternalServiceResource {

    @JsonProperty("DatabaseId")
    private String databaseId;

    /**
     * The link fields start unassigned, so a property missing from the payload can be told apart
     * from one that is present.
     */
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    @JsonProperty("Certificates")
    private Ref<ODataId> certificates = Ref.unassigned();

    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    @JsonProperty("Signatures")
    private Ref<ODataId> signatures = Ref.unassigned();

    public String getDatabaseId() {
        return databaseId;
    }

    public Ref<ODataId> getCertificates() {
        return certificates;
    }

    public Ref<ODataId> getSignatures() {
        return signatures;
    }

}
