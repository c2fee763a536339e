/*
 * Carries per-event state: an optional BMC interface config and a list of Redfish event objects.
 * The list is copied both when it is stored and when it is read.
 */
package com.velvera.ssm.externalevent;

import com.velvera.ssm.bmc.BmcInterfaceConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class EventProcessContext {
    private BmcInterfaceConfig bmcConfig;
    private List<RedfishEventObject> redfishEventObjects;

    public Optional<BmcInterfaceConfig> getBmcConfig() {
        return Optional.ofNullable(bmcConfig);
    }

    public void setBmcConfig(BmcInterfaceConfig bmcConfig) {
        this.bmcConfig = bmcConfig;
    }

    /**
     * Returns a fresh copy on each call, or an immutable empty list when none was set. Callers can
     * change the result without affecting the context.
     */
    public List<RedfishEventObject> getRedfishEventObjects() {
        if (redfishEventObjects == null) {
            return List.of();
        }
        return new ArrayList<>(redfishEventObjects);
    }

    /**
     * Copies the argument, so a null list throws NullPointerException from the ArrayList
     * constructor.
     */
    public void setRedfishEventObjects(List<RedfishEventObject> redfishEventObjects) {
        this.redfishEventObjects = new ArrayList<>(redfishEventObjects);
    }
}
