/*
 * Maps an NTP protocol JSON block to two Refs, one for whether the protocol is enabled and one for
 * the server list, each unassigned when its key is missing or null.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;
import com.intel.podm.common.types.annotations.AsUnassigned.Strategy;

import java.util.List;

public class NtpProtocolObject {
    @JsonProperty("ProtocolEnabled")
    @AsUnassigned(Strategy.WHEN_NULL)
    private Ref<Boolean> protocolEnabled = Ref.unassigned();

    @JsonProperty("NTPServers")
    @AsUnassigned(Strategy.WHEN_NULL)
    private Ref<List<String>> ntpServers = Ref.unassigned();

    /**
     * Returns the Ref itself rather than a boolean, despite the is prefix.
     */
    public Ref<Boolean> isProtocolEnabled() {
        return protocolEnabled;
    }

    public Ref<List<String>> getNtpServers() {
        return ntpServers;
    }
}
