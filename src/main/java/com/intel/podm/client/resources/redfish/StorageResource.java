/*
 * Maps a storage subsystem and turns its links into suppliers. Drives come as an inline list of
 * links, while Controllers and Volumes are single collection links: members() fetches the
 * collection with one request, casts it to MembersListResource and turns its members into
 * suppliers. StorageControllers is the embedded array of controller objects, read directly without
 * any request.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.LinkName;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.WebClientRequestException;
import com.intel.podm.client.reader.ResourceSupplier;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

import java.util.List;

import static com.intel.podm.common.types.Ref.unassigned;
import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_NULL;

/**
 * A storage subsystem (/redfish/v1/Systems/1/Storage/{id}): its controllers, drives and volumes.
 * Accepts #Storage.v1_9_0.Storage, #Storage.1.9.0.Storage and #Storage.Storage.
 */
@OdataTypes("#Storage(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)Storage")
public class StorageResource extends ExternalServiceResourceImpl implements ExternalServiceResource {
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("StorageControllers")
    private Ref<List<StorageControllerObject>> storageControllers = unassigned();

    @JsonProperty("Drives")
    private List<ODataId> drives;

    @JsonProperty("Controllers")
    private ODataId controllers;

    @JsonProperty("Volumes")
    private ODataId volumes;

    public Ref<List<StorageControllerObject>> getStorageControllerObjects() {
        return storageControllers;
    }

    /**
     * Passes the inline link list straight to toSuppliers; no collection is fetched here.
     */
    @LinkName("drives")
    public Iterable<ResourceSupplier> getDrives() throws WebClientRequestException {
        return toSuppliers(drives);
    }

    /**
     * Members of the Controllers collection; null when the storage links none.
     */
    @LinkName("controllers")
    public Iterable<ResourceSupplier> getControllers() throws WebClientRequestException {
        return members(controllers);
    }

    /**
     * Members of the Volumes collection; null when the storage links none.
     */
    @LinkName("volumes")
    public Iterable<ResourceSupplier> getVolumes() throws WebClientRequestException {
        return members(volumes);
    }

    /**
     * Returns null, not an empty list, when the link is missing, so callers of getControllers and
     * getVolumes must test for null, unlike TelemetryServiceResource, which returns an empty list
     * in the same case.
     */
    private Iterable<ResourceSupplier> members(ODataId collection) throws WebClientRequestException {
        if (collection == null) {
            return null;
        }
        // Fetches the collection on every call; the request can throw WebClientRequestException,
        // and a response that is not a member list fails the cast with ClassCastException.
        return toSuppliers(((MembersListResource) toSupplier(collection).get()).getMembers());
    }
}
