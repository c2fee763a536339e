/*
 * Reads the Redfish TelemetryService root and resolves its metric report links into
 * MetricReportResource objects. Any report that cannot be fetched or is not a MetricReportResource
 * is logged and dropped, so the returned list may be shorter than the service's list. Web client
 * failures outside that per-report step are mapped to ResourceRequestException.
 */
package com.velvera.ssm.redfish.telemetry;

import com.intel.podm.client.WebClientRequestException;
import com.intel.podm.client.reader.ResourceSupplier;
import com.intel.podm.client.resources.redfish.TelemetryServiceResource;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.client.ResourceRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;
import java.util.List;
import java.util.Objects;
import java.util.stream.StreamSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller to access the resources of Telemetry service.
 */
public class TelemetryResourceController extends AbstractResourceController<TelemetryResourceController> {

    private static final Logger LOGGER = LoggerFactory.getLogger(TelemetryResourceController.class);

    /**
     * Obtains the telemetry service resource.
     * 
     * @return The telemetry service resource
     * @throws ResourceRequestException
     */
    public TelemetryServiceResource getTelemetryServiceResource() throws ResourceRequestException {
        // The root is fetched from the path with its trailing slash as written.
        return getWebClient().doGet(URI.create("/redfish/v1/TelemetryService/"),
                TelemetryServiceResource.class);
    }

    /**
     * Obtains all metric report resources.
     * 
     * @return List of metric report resources
     * @throws ResourceRequestException
     */
    public List<MetricReportResource> getMetricReportsResources() throws ResourceRequestException {
        try {
            TelemetryServiceResource telemetryServiceResource = getTelemetryServiceResource();
            // The reports iterable is walked as a sequential stream; nulls from failed reports are
            // filtered out before collecting into an unmodifiable list.
            return StreamSupport.stream(telemetryServiceResource.getMetricReports().spliterator(), false)
                    .map(TelemetryResourceController::getMetricReportResource).filter(Objects::nonNull).toList();
        } catch (WebClientRequestException e) {
            throw ResourceRequestExceptionMapper.map(e);
        }
    }

    /**
     * Catches every exception, including a ClassCastException when the supplier yields another
     * resource type, logs it with an empty message and returns null for the caller to filter.
     */
    private static MetricReportResource getMetricReportResource(ResourceSupplier supplier) {
        try {
            return (MetricReportResource) supplier.get();
        } catch (Exception e) {
            LOGGER.error("", e);
            return null;
        }
    }
}
