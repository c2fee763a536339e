/*
 * Maps the manager's Redfish JSON into plain strings, Ref fields and links, and turns those links
 * into suppliers that read the linked resources. Standard properties sit at the top level.
 * NodeManager, NTP, LLDP and three more links come from the Velvera block of the top-level Oem,
 * whose objects start empty so getters never meet a null container. Link getters go through
 * toLink, which returns a working supplier when the link has a URI and otherwise one whose get()
 * fails; the URI getters instead return the link text, or unassigned when there is none.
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
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.annotations.AsUnassigned;
import com.intel.podm.common.types.redfish.OemType;

import java.net.URI;
import java.util.List;

import static com.intel.podm.common.types.Ref.unassigned;
import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_NULL;
import static com.intel.podm.common.types.redfish.OemType.Type.TOP_LEVEL_OEM;

/**
 * The BMC (/redfish/v1/Managers/1): model, firmware, date and time, and the links to its
 * interfaces and OEM services. Accepts #Manager.v1_11_0.Manager, #Manager.1.11.0.Manager and
 * #Manager.Manager.
 */
@OdataTypes("#Manager(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)Manager")
public class ManagerResource extends ExternalServiceResourceImpl implements ExternalServiceResource {
    /**
     * Unlike the Ref fields below, these four are plain strings and are null when the payload
     * omits them.
     */
    @JsonProperty("Model")
    private String model;

    @JsonProperty("FirmwareVersion")
    private String firmwareVersion;

    @JsonProperty("DateTime")
    private String dateTime;

    @JsonProperty("DateTimeLocalOffset")
    private String dateTimeLocalOffset;

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("TimeZoneName")
    private Ref<String> timeZoneName = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("TimeZoneName@Redfish.AllowableValues")
    private Ref<List<String>> allowableTimeZone = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("AutoDSTEnabled")
    private Ref<Boolean> autoDSTEnabled = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("Status")
    private Ref<Status> status = unassigned();

    @JsonProperty("EthernetInterfaces")
    private ODataId ethernetInterfaces;

    @JsonProperty("Oem")
    private Oem oem = new Oem();

    public String getModel() {
        return model;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getDateTimeLocalOffset() {
        return dateTimeLocalOffset;
    }

    public Ref<String> getTimeZoneName() {
        return timeZoneName;
    }

    public Ref<List<String>> getAllowableTimeZone() {
        return allowableTimeZone;
    }

    public Ref<Boolean> getAutoDSTEnabled() {
        return autoDSTEnabled;
    }

    public Ref<Status> getStatus() {
        return status;
    }

    /**
     * Reads the EthernetInterfaces collection; suppliers of its members.
     */
    @LinkName("ethernetInterfaces")
    @SuppressWarnings("rawtypes")
    public Iterable<ResourceSupplier> getEthernetInterfaces() throws WebClientRequestException {
        // Resolves the link and reads the collection at once, so a missing link throws here rather
        // than on first use. The linked resource must be a MembersListResource, and each of its
        // members becomes its own supplier.
        MembersListResource members = (MembersListResource) toLink(ethernetInterfaces, "EthernetInterfaces").get();
        return toSuppliers(members.getMembers());
    }

    @LinkName("nodeManager")
    public ResourceSupplier getNodeManagerResourceSupplier() {
        // Makes no request itself; the supplier reads NodeManager only when get() is called, and
        // fails then if the link is missing.
        return toLink(oem.managerOem.nodeManager, "NodeManager");
    }

    @LinkName("ntp")
    public ResourceSupplier getNtpResourceSupplier() {
        return toLink(oem.managerOem.ntp, "NTP");
    }

    @LinkName("lldp")
    public ResourceSupplier getLldpResourceSupplier() {
        return toLink(oem.managerOem.lldp, "LLDP");
    }

    /**
     * Unlike the three getters below, returns the ODataId itself and checks only that the link
     * object exists, not that it has a URI.
     */
    public Ref<ODataId> getOemNtpURI() {
        return oem.managerOem.ntp == null ? unassigned() : Ref.of(oem.managerOem.ntp);
    }

    public Ref<String> getIpAccessControlURI() {
        return toUriText(oem.managerOem.ipAccessControl);
    }

    public Ref<String> getSysLockdownURI() {
        return toUriText(oem.managerOem.sysLockdown);
    }

    public Ref<String> getManagerConfigURI() {
        return toUriText(oem.managerOem.managerConfig);
    }

    /**
     * Both the link and its URI must be present, since toString() is called on toUri(); otherwise
     * the result is unassigned.
     */
    private static Ref<String> toUriText(ODataId link) {
        return link == null || link.toUri() == null ? unassigned() : Ref.of(link.toUri().toString());
    }

    /**
     * A supplier of the linked resource. When the manager has no such link, get() fails with a
     * WebClientRequestException caused by an IllegalStateException, which the controllers report
     * as a missing resource.
     */
    private ResourceSupplier toLink(ODataId link, String name) {
        // A link object whose toUri() is null counts as missing, the same as no link at all.
        if (link != null && link.toUri() != null) {
            return toSupplier(link);
        }
        // The fallback supplier still reports the manager's own URI, so callers that log or key by
        // getUri() keep working; only get() fails.
        return new ResourceSupplier<ExternalServiceResource>() {
            @Override
            public ExternalServiceResource get() throws WebClientRequestException {
                throw new WebClientRequestException("The manager has no " + name + " link.", getUri(),
                        new IllegalStateException(name + " is not linked from " + getOdataId()));
            }

            @Override
            public URI getUri() {
                return ManagerResource.this.getUri();
            }
        };
    }

    /**
     * Only the Velvera object of the top-level Oem is mapped; ManagerOem starts empty, so when a
     * link is absent its field is null while the containers around it are not.
     */
    @OemType(TOP_LEVEL_OEM)
    public class Oem extends RedfishOem {
        @JsonProperty("Velvera")
        private ManagerOem managerOem = new ManagerOem();

        public class ManagerOem {
            @JsonProperty("NodeManager")
            private ODataId nodeManager;

            @JsonProperty("NTP")
            private ODataId ntp;

            @JsonProperty("LLDP")
            private ODataId lldp;

            @JsonProperty("IPAccessControl")
            private ODataId ipAccessControl;

            @JsonProperty("SysLockdown")
            private ODataId sysLockdown;

            @JsonProperty("ManagerConfig")
            private ODataId managerConfig;
        }
    }
}
