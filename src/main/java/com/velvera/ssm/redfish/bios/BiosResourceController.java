package com.velvera.ssm.redfish.bios;

import com.fasterxml.jackson.databind.JsonNode;
import com.intel.podm.common.types.Ref;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.exceptions.FieldNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.net.URI;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BiosResourceController extends AbstractResourceController<BiosResourceController> {

    private static Logger logger = LoggerFactory.getLogger(BiosResourceController.class);
    private static final String ATTRIBUTES = "Attributes";

    /**
     * get bios configuration.
     *
     * @return bios configuration
     * @throws ResourceRequestException webclient exception
     */
    public String getBiosConfig() throws ResourceRequestException {
        // Returns the whole Attributes object as JSON text; a response without Attributes raises
        // FieldNotFoundException.
        JsonNode attrObj = getWebClient().doGet(URI.create("/redfish/v1/Systems/1/Bios"), BiosConfigResource.class)
                .getAttributes()
                .orElseThrow(() -> new FieldNotFoundException(ATTRIBUTES));
        return attrObj.toString();
    }

    /**
     * Change bios configuration.
     *
     * @throws ResourceRequestException webclient exception
     */
    public void changeBiosCfg(String cfg) throws ResourceRequestException {
        // The PATCH goes to the SD resource only when Bios names it as its settings object and SD
        // itself carries Attributes; otherwise it goes to Bios directly. The && skips the SD GET
        // when the URI does not match, so one call makes two or three requests.
        if (detectSdUri() && detectSdAttributes()) {
            getWebClient().doPatch(URI.create("/redfish/v1/Systems/1/Bios/SD"), cfg);
        } else {
            getWebClient().doPatch(URI.create("/redfish/v1/Systems/1/Bios"), cfg);
        }
    }

    /**
     * get the system's BIOS configuration resource.
     *
     * @return BIOS configuration resource
     * @throws ResourceRequestException webclient exception
     */
    public BiosConfigResource getBiosConfigResource() throws ResourceRequestException {
        return getWebClient().doGet(URI.create("/redfish/v1/Systems/1/Bios"), BiosConfigResource.class);

    }

    /**
     * get the system's BIOS SD configuration resource.
     *
     * @return BIOS configuration resource
     * @throws ResourceRequestException webclient exception
     */
    private BiosConfigResource getBiosConfigResourceViaSd() throws ResourceRequestException {
        return getWebClient().doGet(URI.create("/redfish/v1/Systems/1/Bios/SD"), BiosConfigResource.class);

    }

    /**
     * If the BIOS config resource points to the SD URI: /redfish/v1/Systems/1/Bios/SD.
     *
     * @return true if the settings object URI is assigned and equals the SD URI
     * @throws ResourceRequestException webclient exception
     */
    private boolean detectSdUri() throws ResourceRequestException {
        Ref<String> sdUri = getBiosConfigResource().getBiosSdUri();
        // The assignment check comes before get() so an absent settings link counts as false. The
        // match is exact: any other spelling, such as a trailing slash, gives false.
        return sdUri.isAssigned() && sdUri.get().equals("/redfish/v1/Systems/1/Bios/SD");
    }

    /**
     * If the BIOS config SD resource exists and has the Attributes field.
     *
     * @return true if exist and has the Attributes field
     * @throws ResourceRequestException webclient exception
     */
    private boolean detectSdAttributes() throws ResourceRequestException {
        return getBiosConfigResourceViaSd().getAttributes().isAssigned();
    }

    /**
     * Empty unless the ChangePassword target is assigned and equals the fixed action URI exactly;
     * ofNullable also covers a null Ref.
     */
    public Optional<String> findChangePasswordUri() throws ResourceRequestException {
        return Optional.ofNullable(getBiosConfigResource().getChangePasswordURI())
                .filter(Ref::isAssigned)
                .map(Ref::get)
                .filter("/redfish/v1/Systems/1/Bios/Actions/Bios.ChangePassword"::equals);
    }

    /**
     * Always posts to the fixed action URI; findChangePasswordUri tells whether the service
     * advertises that same target.
     */
    public void changePassword(ChangePasswordRequest changePasswordRequest) throws ResourceRequestException {
        getWebClient().doPost(URI.create("/redfish/v1/Systems/1/Bios/Actions/Bios.ChangePassword"), changePasswordRequest);
    }
}
