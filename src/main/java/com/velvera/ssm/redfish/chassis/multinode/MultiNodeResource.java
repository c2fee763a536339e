/*
 * Jackson-bound view of one node entry from the OEM multi-node collection, read by
 * MultiNodeResourceController and converted there into a NodeObject. Every field is a Ref that
 * starts unassigned, so a property absent from the JSON stays unassigned and the converter skips
 * it instead of copying null; the WHEN_NULL strategy is applied to an explicit JSON null. Only
 * getters exist, so after deserialization callers can read the values but not replace them.
 */
package com.velvera.ssm.redfish.chassis.multinode;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.annotations.AsUnassigned;

import java.math.BigDecimal;

/**
 * The pattern accepts #SmcNode.v1_0_0.Node, #SmcNode.1.0.0.Node or #SmcNode.Node. Unlike
 * ControlResource this class extends no base type; doGet uses it directly as the target class.
 */
@OdataTypes("#SmcNode(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)Node")
public class MultiNodeResource {
    @JsonProperty("Id")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> id = Ref.unassigned();

    @JsonProperty("Name")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> name = Ref.unassigned();

    /**
     * UID is bound here, but convertToNodeObject does not copy it into the NodeObject.
     */
    @JsonProperty("UID")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> uid = Ref.unassigned();

    @JsonProperty("BoardPartNumber")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> boardPartNumber = Ref.unassigned();

    @JsonProperty("BoardSerialNumber")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> boardSerialNumber = Ref.unassigned();

    @JsonProperty("PowerStatus")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> powerStatus = Ref.unassigned();

    /**
     * The IPv4, IPv6 and BMC MAC fields may hold all-zero placeholder values; those are filtered
     * out by the controller, not here.
     */
    @JsonProperty("IPv4Address")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> ipv4Address = Ref.unassigned();

    @JsonProperty("IPv6Address")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> ipv6Address = Ref.unassigned();

    /**
     * DC output power is kept as BigDecimal so a fractional reading parses intact; the controller
     * truncates it to an int when building the NodeObject.
     */
    @JsonProperty("DCOutputPower")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<BigDecimal> dcOutputPower = Ref.unassigned();

    @JsonProperty("BIOSVersion")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> biosVersion = Ref.unassigned();

    @JsonProperty("CPLDVersion")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> cpldVersion = Ref.unassigned();

    @JsonProperty("BMCVersion")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> bmcVersion = Ref.unassigned();

    @JsonProperty("BMCMAC")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> bmcMac = Ref.unassigned();

    /**
     * Only the state value of this Status is carried forward by the converter, and only when that
     * state is non-null.
     */
    @JsonProperty("Status")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Status> status = Ref.unassigned();

    public Ref<String> getId() {
        return id;
    }

    public Ref<String> getName() {
        return name;
    }

    public Ref<String> getUid() {
        return uid;
    }

    public Ref<String> getBoardPartNumber() {
        return boardPartNumber;
    }

    public Ref<String> getBoardSerialNumber() {
        return boardSerialNumber;
    }

    public Ref<String> getPowerStatus() {
        return powerStatus;
    }

    public Ref<String> getIpv4Address() {
        return ipv4Address;
    }

    public Ref<String> getIpv6Address() {
        return ipv6Address;
    }

    public Ref<String> getBiosVersion() {
        return biosVersion;
    }

    public Ref<String> getCpldVersion() {
        return cpldVersion;
    }

    public Ref<String> getBmcVersion() {
        return bmcVersion;
    }

    public Ref<String> getBmcMac() {
        return bmcMac;
    }

    public Ref<BigDecimal> getDcOutputPower() {
        return dcOutputPower;
    }

    public Ref<Status> getStatus() {
        return status;
    }
}
