/*
 * Copies identifying and status fields from a Redfish ChassisResource into a new GpuObject or
 * UbbObject. The UbbObject version also copies the chassis type. Optional fields are copied
 * through ifAssigned, and status is copied only when present. Anything that is skipped keeps
 * whatever value the target object starts with.
 */
package com.velvera.ssm.redfish.gpu;

import com.intel.podm.client.resources.redfish.ChassisResource;
import com.intel.podm.common.types.Status;

public final class ResourceObjectConverter {

	private ResourceObjectConverter() {
	}
	
	public static GpuObject toGpuObject(final ChassisResource resource) {
        final GpuObject gpuObject = new GpuObject();
        gpuObject.setId(resource.getId());
        gpuObject.setName(resource.getName());
        // ifAssigned calls the setter only when the resource actually carries the value, so an
        // absent model leaves the target's model untouched.
        resource.getModel().ifAssigned(gpuObject::setModel);
        resource.getPartNumber().ifAssigned(gpuObject::setPartNumber);
        resource.getSerialNumber().ifAssigned(gpuObject::setSerialNumber);
        resource.getManufacturer().ifAssigned(gpuObject::setManufacturer);
        final Status status = resource.getStatus();
        // State, health and health rollup are copied together, and only when the resource has a
        // Status.
        if (status != null) {
            gpuObject.setState(status.getState().getValue());
            gpuObject.setHealth(status.getHealth().getValue());
            gpuObject.setHealthRollup(status.getHealthRollup().getValue());
        }
        return gpuObject;
    }
	
	public static UbbObject toUbbObj(final ChassisResource resource) {
        final UbbObject ubbObject = new UbbObject();
        ubbObject.setId(resource.getId());
        ubbObject.setName(resource.getName());
        // Only the UBB conversion copies the chassis type, and it does so unconditionally, unlike
        // the optional fields that follow.
        ubbObject.setChassisType(resource.getChassisType().getValue());
        resource.getModel().ifAssigned(ubbObject::setModel);
        resource.getPartNumber().ifAssigned(ubbObject::setPartNumber);
        resource.getSerialNumber().ifAssigned(ubbObject::setSerialNumber);
        resource.getManufacturer().ifAssigned(ubbObject::setManufacturer);
        final Status status = resource.getStatus();
        if (status != null) {
            ubbObject.setState(status.getState().getValue());
            ubbObject.setHealth(status.getHealth().getValue());
            ubbObject.setHealthRollup(status.getHealthRollup().getValue());
        }
        return ubbObject;
    }
}
