/*
 * Reads PCIe device and PCIe function resources from the Redfish tree under chassis 1.
 * getPcieDevices lists the device members, classifies each one from the last segment of its URI,
 * and fetches only those whose type passes the caller's predicate. getPcieDeviceFunctionResource
 * follows a device's functions link and fetches every member. A missing link yields an empty list
 * instead of an error.
 */
package com.velvera.ssm.redfish.pciedevice;

import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.client.resources.redfish.ChassisResource;
import com.intel.podm.client.resources.redfish.PcieDeviceFunctionResource;
import com.intel.podm.client.resources.redfish.PcieDeviceResource;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

public class PcieDeviceResourceController extends AbstractResourceController<PcieDeviceResourceController> {
    /**
     * Get PCIe devices from redfish.
     *
     * @param filter type of PCIe.
     * @return {@link PcieDeviceResource} list
     * @throws ResourceRequestException when error occurs during reqest
     */
    public List<PcieDeviceResource> getPcieDevices(Predicate<PcieEnum> filter) throws ResourceRequestException {
        MembersListResource membersList = getPcieDeviceListResource();
        // Returns early on an empty member list, which is also what comes back when chassis 1 has
        // no PCIeDevices link.
        if (membersList.getMembers().isEmpty()) {
            return Collections.emptyList();
        }
        List<PcieDeviceResource> resources = new ArrayList<>();
        for (ODataId member : membersList.getMembers()) {
            // The type comes from the URI, not the response body, so filtered-out devices cost no
            // request. For example, ".../PCIeDevices/GPU1" is classified from "GPU1".
            if (filter.test(findPcieType(getLastSegment(member.toUri())))) {
                resources.add(getWebClient().doGet(member.toUri(), PcieDeviceResource.class));
            }
        }
        return resources;
    }

    /**
     * Get PCIe function resource from pcie device redfish.
     *
     * @param pcieDeviceResource PcieDeviceResource
     * @return accept {@link PcieDeviceFunctionResource} ,or empty
     * @throws ResourceRequestException when error occurs during reqest
     */
    public List<PcieDeviceFunctionResource> getPcieDeviceFunctionResource(PcieDeviceResource pcieDeviceResource)
            throws ResourceRequestException {
        // Either a missing functions link or a link without a URI gives an empty list without any
        // request.
        if (pcieDeviceResource.getPcieFunctions() == null || pcieDeviceResource.getPcieFunctions().toUri() == null) {
            return Collections.emptyList();
        }

        MembersListResource pcieDeviceFunctionList =
                getWebClient().doGet(pcieDeviceResource.getPcieFunctions().toUri(), MembersListResource.class);

        // doGet's checked exception cannot leave the lambda, so it is rethrown through
        // Errors.asRuntime as an unchecked exception that ends the stream. The result comes from
        // Stream.toList and cannot be modified.
        return pcieDeviceFunctionList.getMembers().stream().map(ele -> {
            try {
                return getWebClient().doGet(ele.toUri(), PcieDeviceFunctionResource.class);
            } catch (ResourceRequestException e) {
                throw Errors.asRuntime(e);
            }
        }).toList();
    }

    /**
     * Returns the first constant, in declaration order, whose name appears anywhere in the
     * upper-cased segment, so order matters when one name contains another; no match gives
     * UNKNOWN. The English locale keeps upper-casing independent of the default locale.
     */
    private static PcieEnum findPcieType(String type) {

        for (PcieEnum pcieEnum : PcieEnum.values()) {
            if (type.toUpperCase(Locale.ENGLISH).contains(pcieEnum.toString())) {
                return pcieEnum;
            }
        }

        return PcieEnum.UNKNOWN;
    }

    private static String getLastSegment(URI uri) {
        String path = uri.getPath();
        // For example, "/a/b/NIC2" gives "NIC2", a path with no slash is returned whole, and a
        // trailing slash gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private MembersListResource getPcieDeviceListResource() throws ResourceRequestException {
        // Get PCIe_Device ID from redfish
        ChassisResource chassisResource =
                getWebClient().doGet(URI.create("/redfish/v1/Chassis/1"), ChassisResource.class);
        // The chassis is fetched only to test for the PCIeDevices link. When the link is null, an
        // empty list is returned without a second request.
        if (chassisResource.getPCIeDevices() == null) {
            return new MembersListResource();
        }

        // Get PCIe_Device PCIe device list
        return getWebClient().doGet(URI.create("/redfish/v1/Chassis/1/PCIeDevices"), MembersListResource.class);
    }
}
