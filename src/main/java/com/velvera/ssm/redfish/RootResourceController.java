/*
 * Fetches the Redfish service root with one GET through the base controller's web client and maps
 * the body onto ServiceRootResource.
 */
package com.velvera.ssm.redfish;

import com.intel.podm.client.resources.redfish.ServiceRootResource;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;

/**
 * Reads the Redfish service root.
 */
public class RootResourceController extends AbstractResourceController<RootResourceController>
{
    private static final URI SERVICE_ROOT = URI.create("/redfish/v1");

    /**
     * Any failure of the GET comes out as ResourceRequestException.
     */
    public ServiceRootResource getServiceRootResource() throws ResourceRequestException
    {
        return getWebClient().doGet(SERVICE_ROOT, ServiceRootResource.class);
    }
}
