/*
 * Fetches the chassis resource at the fixed path "/redfish/v1/Chassis/UBB_1" and converts it into
 * a UbbObject. getUbb builds the URI and the private helper sends the GET through the inherited
 * web client.
 */
package com.velvera.ssm.redfish.gpu.gd3;

import com.intel.podm.client.resources.redfish.ChassisResource;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.ResourceObjectConverter;
import com.velvera.ssm.redfish.gpu.UbbObject;

import java.net.URI;

public class Gd3GpuResourceController extends AbstractResourceController<Gd3GpuResourceController> {

    public UbbObject getUbb() throws ResourceRequestException {
        URI uri = URI.create("/redfish/v1/Chassis/UBB_1");
        ChassisResource source = getChassisResource(uri);
        return ResourceObjectConverter.toUbbObj(source);
    }

    private ChassisResource getChassisResource(URI url) throws ResourceRequestException {
        // Request failures surface as ResourceRequestException. No other chassis path is tried.
        return getWebClient().doGet(url, ChassisResource.class);
    }
}
