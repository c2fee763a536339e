/*
 * Jackson model of a Redfish VirtualMedia resource as read from the BMC. Each property starts as
 * Ref.unassigned(), so a property absent from the JSON stays distinguishable from one that is
 * present, and callers check isAssigned before trusting a field. The two URI helpers walk the
 * Actions object to the InsertMedia or EjectMedia target and yield null when any step is missing.
 */
package com.velvera.ssm.redfish.vm;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.common.types.Ref;

import java.net.URI;
import java.util.List;

/**
 * The pattern accepts the unversioned type "#VirtualMedia.VirtualMedia" as well as versioned forms
 * such as "#VirtualMedia.v1_2_0.VirtualMedia" or "#VirtualMedia.1.0.0.VirtualMedia".
 */
@OdataTypes("#VirtualMedia(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)VirtualMedia")
public class VirtualMediaResource {
    @JsonProperty("Id")
    private Ref<String> id = Ref.unassigned();
    @JsonProperty("Name")
    private Ref<String> name = Ref.unassigned();
    @JsonProperty("MediaTypes")
    private Ref<List<String>> mediaTypes = Ref.unassigned();
    @JsonProperty("ImageName")
    private Ref<String> imageName = Ref.unassigned();
    @JsonProperty("ConnectedVia")
    private Ref<String> connectedVia = Ref.unassigned();
    /**
     * Read by the mount and unmount commands to decide whether media is present.
     */
    @JsonProperty("Inserted")
    private Ref<Boolean> inserted = Ref.unassigned();
    @JsonProperty("WriteProtected")
    private Ref<Boolean> writeProtected = Ref.unassigned();
    @JsonProperty("Image")
    private Ref<String> image = Ref.unassigned();
    @JsonProperty("TransferProtocolType")
    private Ref<String> transferProtocolType = Ref.unassigned();
    @JsonProperty("TransferMethod")
    private Ref<String> transferMethod = Ref.unassigned();
    @JsonProperty("EjectPolicy")
    private Ref<String> ejectPolicy = Ref.unassigned();
    @JsonProperty("Actions")
    private Ref<ActionObject> actions = Ref.unassigned();

    public Ref<String> getId() {
        return id;
    }

    public Ref<String> getName() {
        return name;
    }

    public Ref<List<String>> getMediaTypes() {
        return mediaTypes;
    }

    public Ref<String> getImageName() {
        return imageName;
    }

    public Ref<String> getConnectedVia() {
        return connectedVia;
    }

    public Ref<Boolean> getInserted() {
        return inserted;
    }

    public Ref<Boolean> getWriteProtected() {
        return writeProtected;
    }

    public Ref<String> getImage() {
        return image;
    }

    public Ref<String> getTransferProtocolType() {
        return transferProtocolType;
    }

    public Ref<String> getTransferMethod() {
        return transferMethod;
    }

    public Ref<String> getEjectPolicy() {
        return ejectPolicy;
    }

    public Ref<ActionObject> getActions() {
        return actions;
    }

    /**
     * Returns null when Actions is unassigned or carries no InsertMedia entry, so callers need a
     * null check rather than an exception handler.
     */
    public URI getInsertMediaUri() {
        ActionObject action = actions.orElse(null);
        TargetObject target = action == null ? null : action.getInsertMedia().orElse(null);

        return target == null ? null : target.getTarget();
    }

    /**
     * Same null-propagating walk as getInsertMediaUri, applied to the EjectMedia action.
     */
    public URI getEjectMediaUri() {
        ActionObject action = actions.orElse(null);
        TargetObject target = action == null ? null : action.getEjectMedia().orElse(null);

        return target == null ? null : target.getTarget();
    }
}
