/*
 * Reads and changes Secure Boot settings through fixed paths under
 * /redfish/v1/Systems/1/SecureBoot, using the web client inherited from the base controller. The
 * three Optional getters turn a not-found error into an empty result plus a warning, so a BMC
 * without the feature is not an error; other request failures still propagate. Resetting keys
 * reads the Secure Boot resource first and posts to the target it advertises. Certificate uploads
 * post a PEM body to one fixed certificate collection per database.
 */
package com.velvera.ssm.redfish.secureboot;

import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.client.resources.redfish.ActionInfoResource;
import com.intel.podm.common.types.Ref;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecureBootResourceController extends AbstractResourceController<SecureBootResourceController> {

    private static final Logger LOGGER = LoggerFactory.getLogger(SecureBootResourceController.class);
    /**
     * Certificate type sent with every upload, so the certificate strings passed in must be PEM
     * text.
     */
    private static final String PEM = "PEM";

    public Optional<SecureBootResource> getSecureBootResource() throws ResourceRequestException {
        try {
            return Optional.ofNullable(getWebClient()
                    .doGet(URI.create("/redfish/v1/Systems/1/SecureBoot"), SecureBootResource.class));
        } catch (ResourceNotFoundException e) {
            LOGGER.warn("Secure Boot is unsupported.");
            return Optional.empty();
        }
    }

    public Optional<ActionInfoResource> getResetKeysActionInfoResource() throws ResourceRequestException {
        try {
            return Optional.ofNullable(getWebClient()
                    .doGet(URI.create("/redfish/v1/Systems/1/SecureBoot/ResetKeysActionInfo"), ActionInfoResource.class));
        } catch (ResourceNotFoundException e) {
            LOGGER.warn("Reset Keys for Secure Boot is unsupported.");
            return Optional.empty();
        }
    }

    public Optional<MembersListResource> getSecureBootDatabasesMembersListResource() throws ResourceRequestException {
        try {
            return Optional.ofNullable(getWebClient()
                    .doGet(URI.create("/redfish/v1/Systems/1/SecureBoot/SecureBootDatabases"), MembersListResource.class));
        } catch (ResourceNotFoundException e) {
            LOGGER.warn("Secure Boot Databases is unsupported.");
            return Optional.empty();
        }
    }

    public void resetKeys(String resetKeysType) throws ResourceRequestException {
        // The resource is fetched fresh and not-found is not caught here, unlike
        // getSecureBootResource, so a missing Secure Boot resource surfaces as an exception.
        SecureBootResource secureResource = getWebClient()
                .doGet(URI.create("/redfish/v1/Systems/1/SecureBoot"), SecureBootResource.class);

        Ref<String> target = secureResource.getActions().getResetKeys().getTarget();

        // The advertised target is used instead of a fixed path; if the BMC lists no target,
        // nothing is posted and the call fails.
        if (target.isAssigned()) {
            ResetKeysRequest request = new ResetKeysRequest();
            request.setResetKeysType(resetKeysType);

            getWebClient().doPost(URI.create(target.get()), request);
        } else {
            throw new ResourceRequestException("Reset Keys target is not available");
        }
    }

    /**
     * Builds the list with one GET per member, in member order. It returns an empty list when the
     * collection is missing, and a failure on any single member aborts the whole call.
     */
    public List<SecureBootDatabaseResource> getSecureBootDatabases() throws ResourceRequestException {
        Optional<MembersListResource> membersListResource = getSecureBootDatabasesMembersListResource();
        List<SecureBootDatabaseResource> secureBootDatabases = new ArrayList<>();

        if (membersListResource.isPresent()) {
            List<ODataId> members = membersListResource.get().getMembers();

            LOGGER.debug("secure boot database members size: {}", members.size());

            for (ODataId oDataId : members) {
                secureBootDatabases.add(getWebClient()
                        .doGet(oDataId.toUri(), SecureBootDatabaseResource.class));
            }
        }

        return secureBootDatabases;
    }

    /**
     * uri must name a certificate collection; the body pairs the given string with the PEM type.
     */
    public void updateCertificate(String uri, String certificate) throws ResourceRequestException {
        UpdateCertificateRequest request = new UpdateCertificateRequest();
        request.setCertificateString(certificate);
        request.setCertificateType(PEM);

        getWebClient().doPost(URI.create(uri), request);
    }

    /**
     * The five wrappers below differ only in the database segment: PK, KEK, db, dbr or dbt.
     */
    public void updatePKCertificate(String certificate) throws ResourceRequestException {
        updateCertificate("/redfish/v1/Systems/1/SecureBoot/SecureBootDatabases/PK/Certificates", certificate);
    }

    public void updateKEKCertificate(String certificate) throws ResourceRequestException {
        updateCertificate("/redfish/v1/Systems/1/SecureBoot/SecureBootDatabases/KEK/Certificates", certificate);
    }

    public void updateDbCertificate(String certificate) throws ResourceRequestException {
        updateCertificate("/redfish/v1/Systems/1/SecureBoot/SecureBootDatabases/db/Certificates", certificate);
    }

    public void updateDbrCertificate(String certificate) throws ResourceRequestException {
        updateCertificate("/redfish/v1/Systems/1/SecureBoot/SecureBootDatabases/dbr/Certificates", certificate);
    }

    public void updateDbtCertificate(String certificate) throws ResourceRequestException {
        updateCertificate("/redfish/v1/Systems/1/SecureBoot/SecureBootDatabases/dbt/Certificates", certificate);
    }

}
