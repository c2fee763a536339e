/*
 * Maps one page of a log-entry collection onto three fields: the entries, the total count and the
 * link to a further page, each starting unassigned until JSON supplies it.
 */
package com.intel.podm.client.resources;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.redfish.LogEntryObject;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

import java.util.List;

import static com.intel.podm.common.types.Ref.unassigned;
import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_EMPTY_COLLECTION;
import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_NULL;

/**
 * The escaped dot makes this match exactly #LogEntryCollection.LogEntryCollection, with no version
 * segment.
 */
@OdataTypes("#LogEntryCollection\\.LogEntryCollection")
public class LogEntryMembersListResource extends ExternalServiceResourceImpl {
    /**
     * A JSON null and an empty array are both declared to count as unassigned here; the count and
     * link fields declare no such rule.
     */
    @JsonProperty("Members")
    @AsUnassigned({WHEN_NULL, WHEN_EMPTY_COLLECTION})
    private Ref<List<LogEntryObject>> members = unassigned();

    @JsonProperty("Members@odata.count")
    private Ref<Integer> count = unassigned();

    @JsonProperty("Members@odata.nextLink")
    private Ref<ODataId> nextLink = unassigned();

    public Ref<List<LogEntryObject>> getMembers() {
        return members;
    }

    public Ref<Integer> getCount() {
        return count;
    }

    public Ref<ODataId> getNextLink() {
        return nextLink;
    }
}
