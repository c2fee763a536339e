/*
 * Maps the QueryLicense member's Licenses array to a list of strings, each entry kept as its raw
 * JSON text; any other members of the response are skipped.
 */
package com.velvera.ssm.redfish.license;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

import java.util.List;

/**
 * The LicenseManager's QueryLicense member: each installed licence as a License JSON string.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QueryLicenseResource {
    /**
     * Stays unassigned when Licenses is missing and, by WHEN_NULL, also when it is JSON null, so
     * callers can tell an absent list from an empty one.
     */
    @JsonProperty("Licenses")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<List<String>> queryLicenses = Ref.unassigned();

    public Ref<List<String>> getQueryLicenses() {
        return queryLicenses;
    }
}
