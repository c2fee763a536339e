/*
 * Fetches software inventory entries from a Redfish service. It reads the SoftwareInventory
 * collection under the UpdateService and keeps only the member links the caller's predicate
 * accepts. It then fetches each kept member as a SwInventoryResource through the same web client.
 */
package com.velvera.ssm.redfish.softwareinventory;

import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class SoftwareInventoryResourceController extends AbstractResourceController<SoftwareInventoryResourceController> {
    /**
     * Sends one GET for the collection and one GET per accepted member, in member order. A
     * predicate that rejects every link yields an empty list and sends no member requests. A
     * failing member request throws, and the entries fetched so far are discarded.
     */
    public List<SwInventoryResource> getSwInventoryResourceList(Predicate<? super ODataId> filter)
        throws ResourceRequestException {
        MembersListResource swInventoryList = getWebClient().doGet(
            URI.create("/redfish/v1/UpdateService/SoftwareInventory"),
            MembersListResource.class);
        final List<ODataId> odataUriList = swInventoryList.getMembers().stream()
            .filter(filter)
            .toList();
        List<SwInventoryResource> resourceList = new ArrayList<>();
        for (ODataId id : odataUriList) {
            resourceList.add(getSwInventory(id.toUri()));
        }
        return resourceList;
    }

    public SwInventoryResource getSwInventory(URI swInventoryUri) throws ResourceRequestException {
        return getWebClient().doGet(
                swInventoryUri,
                SwInventoryResource.class);
    }
}
