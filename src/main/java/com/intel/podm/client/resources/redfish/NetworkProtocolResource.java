/*
 * Reads the BMC's network protocol settings, keeping NTP as an optional Ref and KVM-over-IP as a
 * nested Protocol whose port is read straight from its private field. supportNtp and getKvmIpPort
 * turn these into simple answers: whether an NTP object was present, and the port or null.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

import static com.intel.podm.common.types.Ref.unassigned;
import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_NULL;

/**
 * The BMC's network services (/redfish/v1/Managers/1/NetworkProtocol): NTP and the KVM port.
 * Accepts #ManagerNetworkProtocol.v1_5_0.ManagerNetworkProtocol,
 * #ManagerNetworkProtocol.1.5.0.ManagerNetworkProtocol and
 * #ManagerNetworkProtocol.ManagerNetworkProtocol.
 */
@OdataTypes("#ManagerNetworkProtocol(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)ManagerNetworkProtocol")
public class NetworkProtocolResource extends ExternalServiceResourceImpl implements ExternalServiceResource {
    /**
     * supportNtp depends on this staying unassigned when NTP is absent, so the field must keep its
     * unassigned() initializer.
     */
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("NTP")
    private Ref<NtpProtocolObject> ntp = unassigned();

    @JsonProperty("KVMIP")
    private Protocol kvmIp;

    public Ref<NtpProtocolObject> getNtp() {
        return ntp;
    }

    /**
     * True when the BMC reports an NTP service.
     */
    public boolean supportNtp() {
        return ntp.isAssigned();
    }

    /**
     * Null when the BMC reports no KVM-over-IP port.
     */
    public Integer getKvmIpPort() {
        // Reads the nested class's private port directly, which Java allows within the enclosing
        // class; a KVMIP object without Port also yields null.
        return kvmIp == null ? null : kvmIp.port;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Protocol {
        @JsonProperty("Port")
        private Integer port;
    }
}
