/*
 * Maps the OEM IKVM resource and exposes the console URI and current interface as Refs that stay
 * unassigned when the service omits them; each setter replaces a Ref outright.
 */
package com.velvera.ssm.redfish.manager;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

/**
 * Matches #IKVM.IKVM and versioned forms such as #IKVM.v1_0_0.IKVM.
 */
@OdataTypes("#IKVM(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)IKVM")
public class IKVMResource extends ExternalServiceResourceImpl implements ExternalServiceResource {

    @JsonProperty("URI")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> iKVMUri = Ref.unassigned();

    /**
     * JsonAlias lets a response that spells the key "Current interface" fill the same field as
     * "CurrentInterface".
     */
    @JsonProperty("CurrentInterface")
    @JsonAlias("Current interface")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> currentInterface = Ref.unassigned();

    public Ref<String> getIKVMUri() {
        return iKVMUri;
    }

    public void setIKVMUri(Ref<String> iKVMUri) {
        this.iKVMUri = iKVMUri;
    }

    public Ref<String> getCurrentInterface() {
        return currentInterface;
    }

    public void setCurrentInterface(Ref<String> currentInterface) {
        this.currentInterface = currentInterface;
    }
}
