/*
 * Wraps Redfish calls on the single computer system at /redfish/v1/Systems/1 through the inherited
 * web client. It reads the system resource, posts reset and decommission actions, patches boot and
 * LED settings, manages boot certificates and checks BIOS reset support. Most queries call
 * getSystemResource again, so each one sends a fresh GET and sees the current BMC state. The
 * standard reset variants all go through one private POST that builds a ResetRequest. Boot option
 * lookups first read BootOrder from the system resource and then fetch each option by id in that
 * order.
 */
package com.velvera.ssm.redfish.computersystem;

import com.intel.podm.client.actions.ResetRequest;
import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.client.resources.redfish.ActionInfoResource;
import com.intel.podm.client.resources.redfish.Boot;
import com.intel.podm.client.resources.redfish.BootOptionResource;
import com.intel.podm.client.resources.redfish.ComputerSystemResource;
import com.intel.podm.common.types.IndicatorLed;
import com.intel.podm.common.types.PowerState;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.actions.ResetType;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.bios.BiosConfigResource;
import com.velvera.ssm.redfish.certificate.CertificateResource;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.response.RedfishResponse;

import jakarta.ws.rs.core.MediaType;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemResourceController extends AbstractResourceController<SystemResourceController> {

    /**
     * Uses %s because it is passed to String.format, while the next constant uses {} as an SLF4J
     * placeholder.
     */
    private static final String FAILED_TO_GET_INFORMATION_FOR_BOOT = "Failed to get information for boot %s.";
    private static final String FAILED_TO_GET_BOOT_INFORMATION = "Failed to get {} boot information.";
    private static final String FIXED_BOOT_ORDER_REQUEST_CANNOT_BE_NULL = "FixedBootOrderRequest cannot be null";
    private static Logger logger = LoggerFactory.getLogger(SystemResourceController.class);

    public ComputerSystemResource getSystemResource() throws ResourceRequestException {
        return getWebClient().doGet(URI.create("/redfish/v1/Systems/1"), ComputerSystemResource.class);
    }

    /**
     * Same GET as getSystemResource, but the body comes back unparsed as a string.
     */
    public String getComputerSystemResourceRawContent() throws ResourceRequestException {
        return getWebClient().doGet(URI.create("/redfish/v1/Systems/1"), String.class);
    }

    public RedfishResponse<CertificateResource> installCertificate(CertificateRequest request) throws ResourceRequestException {
        String url = "/redfish/v1/Systems/1/Boot/Certificates";
        return getWebClient().doPost(URI.create(url), request, MediaType.APPLICATION_JSON_TYPE, CertificateResource.class);
    }

    public void removeCertificate(String id) throws ResourceRequestException {
        deleteResource(getCertificateIdURI(id));
    }

    public CertificateResource getCertificate(String id) throws ResourceRequestException {
        return getCertificate(getCertificateIdURI(id));
    }

    private CertificateResource getCertificate(URI uri) throws ResourceRequestException {
        return getWebClient().doGet(uri, CertificateResource.class);
    }

    public List<CertificateResource> getCertificates() throws ResourceRequestException {
        // Sends one GET for the collection and then one per member, in Members order; a failure on
        // any member aborts the whole list.
        MembersListResource memberList = getWebClient().doGet(URI.create("/redfish/v1/Systems/1/Boot/Certificates/"), MembersListResource.class);

        List<CertificateResource> certificates = new ArrayList<>();
        for (ODataId odataid : memberList.getMembers()) {
            CertificateResource resource = getCertificate(odataid.toUri());
            certificates.add(resource);
        }

        return certificates;
    }

    private URI getCertificateIdURI(String id) {
        // The trailing slash on the base makes resolve append the id, so "1" gives
        // /redfish/v1/Systems/1/Boot/Certificates/1. An id beginning with "/" would replace the
        // whole path instead.
        return URI.create("/redfish/v1/Systems/1/Boot/Certificates/").resolve(id);
    }

    private URI doPost(ResetType type) throws ResourceRequestException {
        ResetRequest request = new ResetRequest(type);
        // The URI returned by the web client is logged at debug level and handed back unchanged by
        // every reset method below.
        URI uri = getWebClient().doPost(URI.create("/redfish/v1/Systems/1/Actions/ComputerSystem.Reset"), request);
        logger.debug("uri={}", uri);

        return uri;
    }

    /**
     * Sends ForceOn, whereas on() sends the plain On reset type.
     */
    public URI powerOn() throws ResourceRequestException {
        return doPost(ResetType.FORCE_ON);
    }

    public URI powerOff() throws ResourceRequestException {
        return doPost(ResetType.FORCE_OFF);
    }

    public URI reset() throws ResourceRequestException {
        return doPost(ResetType.FORCE_RESTART);
    }

    public URI gracefulPowerOff() throws ResourceRequestException {
        return doPost(ResetType.GRACEFUL_SHUTDOWN);
    }

    public URI on() throws ResourceRequestException {
        return doPost(ResetType.ON);
    }

    public URI gracefulRestart() throws ResourceRequestException {
        return doPost(ResetType.GRACEFUL_RESTART);
    }

    public URI nmi() throws ResourceRequestException {
        return doPost(ResetType.NMI);
    }

    public URI pushPowerButton() throws ResourceRequestException {
        return doPost(ResetType.PUSH_POWER_BUTTON);
    }

    public URI powerCycle() throws ResourceRequestException {
        return doPost(ResetType.POWER_CYCLE);
    }

    /**
     * AC cycle uses an OEM action path rather than the standard reset action, sends the reset
     * value as a string in its own request body, and returns nothing.
     */
    public void acCycle() throws ResourceRequestException {
        String uri = "/redfish/v1/Systems/1/Actions/Oem/OemSystemExtensions.Reset";
        AcCycleRequest request = new AcCycleRequest(ResetType.AC_CYCLE.getValue());
        getWebClient().doPost(URI.create(uri), request, MediaType.APPLICATION_JSON_TYPE);
    }

    public List<String> getResetActionArgs() throws ResourceRequestException {
        ActionInfoResource actionInfoResource = getWebClient().doGet(URI.create("/redfish/v1/Systems/1/ResetActionInfo"), ActionInfoResource.class);
        List<ActionInfoResource.ActionInfoParameters> parameters = actionInfoResource.getParameters();
        // Only the first parameter's allowable values are read; with no parameters the result is
        // an empty immutable list.
        return parameters.isEmpty() ? List.of() : parameters.get(0).getAllowableValues();
    }

    public Optional<PowerState> getPowerState() throws ResourceRequestException {
        ComputerSystemResource resource = getSystemResource();
        // A null power state in the resource becomes an empty Optional.
        return Optional.ofNullable(resource.getPowerState().get());
    }

    public String getBiosVersion() throws ResourceRequestException {
        ComputerSystemResource resource = getSystemResource();
        // A missing BIOS version is reported as an empty string.
        return resource.getBiosVersion().orElse("");
    }

    public Boot getBoot() throws ResourceRequestException {
        ComputerSystemResource resource = getSystemResource();
        return resource.getBootObject();
    }

    public void changeBootOption(BootParameters bootParameters) throws ResourceRequestException {
        // Boot changes are sent as a PATCH of the system resource itself.
        getWebClient().doPatch(URI.create("/redfish/v1/Systems/1"), bootParameters);
    }

    public void changeFixedBootOrder(FixedBootOrderRequest request) throws ResourceRequestException {
        // A null request fails here with NullPointerException before any HTTP call is made.
        Objects.requireNonNull(request, FIXED_BOOT_ORDER_REQUEST_CANNOT_BE_NULL);
        getWebClient().doPatch(URI.create("/redfish/v1/Systems/1/Oem/Supermicro/FixedBootOrder"), request);
    }

    public List<BootOptionResource> getBootOptionMemberList() throws ResourceRequestException {
        ArrayList<BootOptionResource> bootOptionList = new ArrayList<>();
        // Costs one GET for the system plus one per BootOrder entry; the result keeps boot order,
        // and any failed fetch aborts the call.
        List<String> bootOrderList = getBootOrderList();

        for (String bootOrder: bootOrderList) {
            bootOptionList.add(getBootOrderResource(bootOrder));
        }

        return bootOptionList;
    }

    public BootOptionResource getBootOrderResource(String bootOder) throws ResourceRequestException {
        // The id is concatenated without encoding, so a character that is illegal in a URI makes
        // URI.create throw IllegalArgumentException.
        return getWebClient().doGet(URI.create("/redfish/v1/Systems/1/BootOptions/" + bootOder), BootOptionResource.class);
    }

    public Optional<BootOptionResource> findBootOptionResource(Predicate<BootOptionResource> condition) throws ResourceRequestException {
        // Every boot option is fetched before filtering, so the cost is the same even when the
        // first entry matches; the first match in boot order wins.
        return getBootOptionMemberList().stream().filter(condition::test).findFirst();
    }

    public boolean isResetBiosSettingSupported() throws ResourceRequestException {
        ComputerSystemResource systemResource = getSystemResource();

        // Without a Bios link the method returns false and skips the second GET. With one, the
        // ResetBios target must be assigned and equal this exact path.
        if (systemResource.getBios() != null) {
            BiosConfigResource biosResource = getWebClient().doGet(URI.create("/redfish/v1/Systems/1/Bios"), BiosConfigResource.class);
            return biosResource.getResetBiosURI().isAssigned() && "/redfish/v1/Systems/1/Bios/Actions/Bios.ResetBios".equals(biosResource.getResetBiosURI().get());
        }

        return false;
    }

    public void resetBiosSetting() throws ResourceRequestException {
        // The POST carries no request body.
        getWebClient().doPost(URI.create("/redfish/v1/Systems/1/Bios/Actions/Bios.ResetBios"));
    }

    public void blinkLED() throws ResourceRequestException {
        setLocationIndicator(IndicatorLed.BLINKING);
    }

    public void litLED() throws ResourceRequestException {
        setLocationIndicator(IndicatorLed.LIT);
    }

    private void setLocationIndicator(IndicatorLed indicatorLed) throws ResourceRequestException {
        LocationIndicatorModificationRequest request = new LocationIndicatorModificationRequest();

        // Each call first GETs the system. When it exposes LocationIndicatorActive, that flag is
        // set to true and the requested IndicatorLed value is not sent, so blinkLED and litLED
        // send the same request. Otherwise IndicatorLED carries the requested state.
        if (getSystemResource().getLocationIndicatorActive().isAssigned()) {
            request.setLocationIndicatorActive(true);
        } else {
            request.setIndicatorLED(indicatorLed);
        }

        getWebClient().doPatch(URI.create("/redfish/v1/Systems/1"), request);
    }

    public boolean isBlinkLED() throws ResourceRequestException {
        ComputerSystemResource systemResource = getSystemResource();
        // Reads only the IndicatorLED property of a freshly fetched system resource.
        return systemResource.getIndicatorLed().get() == IndicatorLed.BLINKING;
    }

    public boolean isLitLED() throws ResourceRequestException {
        ComputerSystemResource systemResource = getSystemResource();
        return systemResource.getIndicatorLed().get() == IndicatorLed.LIT;
    }

    public void stopBlinkingLED() throws ResourceRequestException {
        LocationIndicatorModificationRequest request = new LocationIndicatorModificationRequest();

        if (getSystemResource().getLocationIndicatorActive().isAssigned()) {
            // Mirrors setLocationIndicator: the flag is cleared when present, and IndicatorLED is
            // set to OFF otherwise.
            request.setLocationIndicatorActive(false);
        } else {
            request.setIndicatorLED(IndicatorLed.OFF);
        }

        getWebClient().doPatch(URI.create("/redfish/v1/Systems/1"), request);
    }

    public boolean isStopBlinkingLED() throws ResourceRequestException {
        ComputerSystemResource systemResource = getSystemResource();
        return systemResource.getIndicatorLed().get() == IndicatorLed.OFF;
    }

    public void clearCmos() throws ResourceRequestException {
        String uri = "/redfish/v1/Systems/1/Actions/ComputerSystem.Decommission";
        DecommissionRequest request = new DecommissionRequest();
        // Requests the Decommission action with the single type ClearCMOS.
        request.setDecommissionType(new HashSet<>(List.of("ClearCMOS")));

        getWebClient().doPost(URI.create(uri), request, MediaType.APPLICATION_JSON_TYPE);
    }

    public String getBootOptionsRawContent() throws ResourceRequestException {
        // Each option is fetched as raw text, and a failed fetch is replaced by an error sentence.
        // The result is the list's toString, for example "[{...}, Failed to get information for
        // boot 0002.]".
        return getBootOrderList()
            .stream()
            .map(this::getBootOrderRaw)
            .toList()
            .toString();
    }

    public List<String> getBootOrderList() throws ResourceRequestException {
        ComputerSystemResource resource = getSystemResource();
        // When Boot has no BootOrder reference or it is unassigned, an empty immutable list is
        // returned.
        Ref<List<String>> bootOrderRefList = (resource.getBootObject().getBootOrder() != null
                    && resource.getBootObject().getBootOrder().isAssigned())
            ? resource.getBootObject().getBootOrder() : null;

        if (bootOrderRefList != null) {
            return bootOrderRefList.get();
        }

        return Collections.emptyList();
    }

    private String getBootOrderRaw(String bootOrder) {
        // The checked exception is caught here because a lambda passed to Stream.map cannot throw
        // it.
        try {
            return getWebClient().doGet(URI.create("/redfish/v1/Systems/1/BootOptions/" + bootOrder), String.class);
        } catch (ResourceRequestException e) {
            // SLF4J fills the placeholder with bootOrder and treats the trailing exception as the
            // throwable, so its stack trace is logged.
            logger.error(FAILED_TO_GET_BOOT_INFORMATION, bootOrder, e);
            return String.format(FAILED_TO_GET_INFORMATION_FOR_BOOT, bootOrder);
        }
    }
}
