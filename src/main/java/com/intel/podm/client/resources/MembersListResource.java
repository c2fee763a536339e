/*
 * Matches any collection type, e.g. #ChassisCollection.ChassisCollection, since \w* allows any
 * prefix, even none; Members stays an empty list when that member is absent.
 */
package com.intel.podm.client.resources;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * A resource collection: the links of its members.
 */
@OdataTypes("#\\w*Collection(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)\\w*Collection")
public class MembersListResource extends ExternalServiceResourceImpl {
    @JsonProperty("Members")
    private List<ODataId> members = new ArrayList<>();

    public List<ODataId> getMembers() {
        return members;
    }
}
