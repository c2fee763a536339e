/*
 * Drives Redfish licensing on a BMC that exposes one of two APIs: a LicenseManager under
 * Managers/1 with its own actions, or a LicenseService with a Licenses collection. Query and
 * activation probe LicenseManager first and fall back to LicenseService; isHsmSupported probes
 * LicenseService first. Queries return raw license strings, which are parsed as JSON into License
 * objects. Activation builds a ProductKey from HsmKeyInfo and either posts it with the signature
 * spare to the manager's action, or posts it as base64-encoded License JSON in LicenseString to
 * the service. The only shared state is the static ObjectMapper.
 */
package com.velvera.ssm.redfish.license;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.client.resources.redfish.ServiceRootResource;
import com.intel.podm.common.types.Ref;
import com.velvera.ssm.bmc.license.HsmKeyInfo;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.SuccessResponseResource;
import com.velvera.ssm.redfish.client.RedfishObjectMapperFactory;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.exceptions.ResourceUnexpectedException;
import com.velvera.ssm.redfish.licenseservice.LicenseResource;

import jakarta.ws.rs.core.MediaType;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <h1>LicenseManagerController</h1>
 *
 * <p>Implementation of redfish license manager commands.</p>
 */
public class LicenseManagerController extends AbstractResourceController<LicenseManagerController> {
    private static final Logger LOGGER = LoggerFactory.getLogger(LicenseManagerController.class);

    /**
     * Shared across all instances; used here only to parse license strings.
     */
    private static ObjectMapper objectMapper = RedfishObjectMapperFactory.createObjectMapper();

    /**
     * Exceptions from reading the service root propagate; only a missing LicenseService makes it
     * go on to probe the manager.
     */
    public boolean isHsmSupported() throws ResourceRequestException {
        // first priority
        if (isLicenseServiceExist()) {
            return true;
        }

        return isLicenseManagerExist();
    }

    /**
     * Returns an empty list when there are no strings; one unparseable string aborts the whole
     * query with its IOException wrapped.
     */
    public List<License> queryLicenses() throws ResourceRequestException {
        List<License> licenses = new ArrayList<>();
        for (String licenseStr : queryLicensesString()) {
            License license;
            try {
                license = objectMapper.readValue(licenseStr, License.class);
            } catch (IOException e) {
                throw new ResourceRequestException(e);
            }
            licenses.add(license);
        }

        return licenses;
    }

    public void activateLicense(HsmKeyInfo keyinfo) throws ResourceRequestException {
        final License.ProductKey productKey = genKeyWithoutSignatureSpare(keyinfo);

        // Probing plus fetching means the manager resource is requested twice on this path.
        if (isLicenseManagerExist()) {
            final LicenseManagerResource resource = getLicenseManagerResource();
            String url;
            // The action target is preferred; otherwise the path of the ActivateLicense member
            // link is used.
            if (resource.getActions().getActivateLicense().getTarget().isAssigned()) {
                url = resource.getActions().getActivateLicense().getTarget().get();
            } else {
                url = resource.getActivateLicenseMember().get().toUri().getPath();
            }


            // add signatureSpare manually
            final LicenseActivationRequest request = new LicenseActivationRequest();
            // Only the manager path sends the signature spare; the service path below never sets
            // it.
            productKey.setSignatureSpare(keyinfo.getSignatureSpare());
            request.setProductkey(productKey);
            getWebClient().doPost(URI.create(url), request,
                    MediaType.APPLICATION_JSON_TYPE, SuccessResponseResource.class);
        } else {
            // The collection URI is fixed and does not come from the Licenses link of
            // LicenseServiceResource.
            final String url = "/redfish/v1/LicenseService/Licenses";
            final LicenseServiceActivationRequest request = new LicenseServiceActivationRequest();
            // LicenseString -> ProductKey -> encode as base64 string

            License license = new License();
            license.setProductKey(productKey);
            String jsonLicense = JacksonUtil.toJson(license);
            // Chain: License{ProductKey{Signature, Node}} is turned into JSON, then into UTF-8
            // bytes, then into Base64 text.
            String base64ProductKey = Base64.encodeBase64String(jsonLicense.getBytes(StandardCharsets.UTF_8));
            request.setLicenseString(base64ProductKey);


            getWebClient().doPost(URI.create(url), request,
                    MediaType.APPLICATION_JSON_TYPE, SuccessResponseResource.class);
        }

    }

    /**
     * Manager branch: empty when the QueryLicense link is unassigned, otherwise that resource's
     * string list. Service branch: empty when the service is unreadable or has no Licenses link,
     * otherwise one GET per member, keeping only assigned License strings.
     */
    List<String> queryLicensesString() throws ResourceRequestException {
        if (isLicenseManagerExist()) {
            final LicenseManagerResource resource = getLicenseManagerResource();
            if (!resource.getQueryLicenseMember().isAssigned()) {
                return Collections.emptyList();
            }

            // get licenses
            final ODataId oDataId = resource.getQueryLicenseMember().get();
            final QueryLicenseResource queryLicenseResource = getQueryLicenseResource(oDataId.toUri());

            // Both checks guard the walk, so the list is iterated only when trace logging is on
            // and the list is assigned.
            if (LOGGER.isTraceEnabled() && queryLicenseResource.getQueryLicenses().isAssigned()) {
                queryLicenseResource.getQueryLicenses().get()
                        .forEach(l -> LOGGER.trace("license string={}", l));
            }

            return queryLicenseResource.getQueryLicenses().orElse(Collections.emptyList());
        } else {
            Optional<LicenseServiceResource> optLicenseServiceResource = getLicenseServiceResource();
            if (optLicenseServiceResource.isEmpty()) {
                return Collections.emptyList();
            }

            final Ref<ODataId> oDataId = optLicenseServiceResource.get().getLicenses();

            if (!oDataId.isAssigned()) {
                return Collections.emptyList();
            }

            final List<LicenseResource> licenses = getQueryLicenses(oDataId.get());

            return licenses.stream()
                    .map(LicenseResource::getLicense)
                    .filter(Ref::isAssigned)
                    .map(Ref::get)
                    .toList();
        }
    }

    LicenseManagerResource getLicenseManagerResource() throws ResourceRequestException {
        return getWebClient().doGet(URI.create("/redfish/v1/Managers/1/LicenseManager/"),
                LicenseManagerResource.class);
    }

    /**
     * Any ResourceRequestException is logged and turned into empty, so callers treat an unreadable
     * service as absent.
     */
    Optional<LicenseServiceResource> getLicenseServiceResource() {
        try {
            return Optional.ofNullable(getWebClient().doGet(URI.create("/redfish/v1/LicenseService/"),
                    LicenseServiceResource.class));
        } catch (ResourceRequestException e) {
            LOGGER.warn("", e);
            return Optional.empty();
        }
    }

    private QueryLicenseResource getQueryLicenseResource(URI odataId) throws ResourceRequestException {
        return getWebClient().doGet(odataId, QueryLicenseResource.class);
    }

    LicenseResource getLicense(ODataId odataId) throws ResourceRequestException {
        return getWebClient().doGet(odataId.toUri(), LicenseResource.class);
    }

    private List<LicenseResource> getQueryLicenses(ODataId oDataId) throws ResourceRequestException {
        List<LicenseResource> licenses = new ArrayList<>();
        // read licenses from LicenseService
        final MembersListResource resources = getWebClient().doGet(oDataId.toUri(), MembersListResource.class);
        for (ODataId id : resources.getMembers()) {
            licenses.add(getLicense(id));
        }

        return licenses;
    }

    public ServiceRootResource getServiceRootResource() throws ResourceRequestException {
        return getWebClient().doGet(URI.create("/redfish/v1"),
                ServiceRootResource.class);
    }

    /**
     * Only not-found and unexpected errors mean "no manager"; other request failures propagate to
     * the caller.
     */
    private boolean isLicenseManagerExist() throws ResourceRequestException {
        try {
            return Optional.ofNullable(getLicenseManagerResource()).isPresent();
        } catch (ResourceNotFoundException | ResourceUnexpectedException  e) {
            return false;
        }
    }

    /**
     * A non-null LicenseService link in the service root returns true without a second request.
     */
    private boolean isLicenseServiceExist() throws ResourceRequestException {
        // 1. check root service
        final ServiceRootResource serviceRootResource = getServiceRootResource();
        if (serviceRootResource.getLicenseService() != null) {
            return true;
        }

        // 2. check LicenseService directly
        return getLicenseServiceResource().isPresent();
    }

    /**
     * Copies license ID, name and create date into the Node and the signature into the ProductKey;
     * setting the signature spare is left to the caller.
     */
    private static License.ProductKey genKeyWithoutSignatureSpare(HsmKeyInfo keyinfo) {
        final License.ProductKey productKey = new License.ProductKey();
        final License.Node node = new License.Node();
        node.setLicenseID(keyinfo.getLicenseId());
        node.setLicenseName(keyinfo.getLicenseName());
        node.setCreateDate(keyinfo.getCreateDate());
        productKey.setSignature(keyinfo.getSignature());
        productKey.setNode(node);

        return productKey;
    }

}
