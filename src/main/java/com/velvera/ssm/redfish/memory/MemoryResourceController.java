/*
 * Reads the memory collection under system 1 from a Redfish service and builds one PhysicalMemory
 * per member by fetching each member resource in turn. Each module's scalar fields are turned into
 * strings through RedfishResourceValueUtil. Capacity is converted through Converter, speed gets a
 * MHz suffix, and the manufacturer falls back to an OEM name. The memory location and the status
 * state and health are copied only when present. A failed member request is rethrown as a runtime
 * error, which ends the whole list build.
 */
package com.velvera.ssm.redfish.memory;

import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.client.resources.redfish.MemoryResource;
import com.intel.podm.common.types.MemoryDeviceType;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.Status;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.utils.RedfishResourceValueUtil;

import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemoryResourceController extends AbstractResourceController<MemoryResourceController> {

    private static final Logger LOGGER = LoggerFactory.getLogger(MemoryResourceController.class);

    /**
     * The collection path is fixed to system "1", so only that system's memory is listed.
     */
    public MembersListResource getMemeoryMembersListResource() throws ResourceRequestException {
        return getWebClient()
            .doGet(URI.create("/redfish/v1/Systems/1/Memory"), MembersListResource.class);
    }
    
    public MemoryResource getMemoryResource(URI odataId) throws ResourceRequestException {
        return getWebClient()
            .doGet(odataId, MemoryResource.class);
    }

    /**
     * Builds a URI from the string with URI.create, which throws IllegalArgumentException on
     * malformed text, and delegates to the URI overload.
     */
    public MemoryResource getMemoryResource(String odataId) throws ResourceRequestException {
        return getMemoryResource(URI.create(odataId));
    }

    public List<PhysicalMemory> getPhysicalMemoryList() throws ResourceRequestException {
        final MembersListResource memeoryMembersListResource = getMemeoryMembersListResource();
        LOGGER.debug("memory resourc size={}", memeoryMembersListResource.getMembers().size());
        // An empty collection returns an empty list without any further requests.
        if (memeoryMembersListResource.getMembers().isEmpty()) {
            return Collections.emptyList();
        }

        // One GET is issued per member, one after another. Stream.toList returns an unmodifiable
        // list in member order.
        return memeoryMembersListResource.getMembers().stream().map(odataId -> {
            return setPhysicalMemory(odataId);
        }).toList();

    }

    private PhysicalMemory setPhysicalMemory(ODataId odataId) {
        try {
            final MemoryResource resource = getMemoryResource(odataId.toUri());
            final PhysicalMemory memory = new PhysicalMemory();
            // Every module gets the same fixed description, whatever the resource says.
            memory.setDescription("Physical Memory");
            memory.setDeviceLocator(RedfishResourceValueUtil.getStringValue(resource.getDeviceLocator()));
            memory.setManufacturer(convertManufacturer(resource));
            memory.setSerialNumber(RedfishResourceValueUtil.getStringValue(resource.getSerialNumber()));
            memory.setPartNumber(RedfishResourceValueUtil.getStringValue(resource.getPartNumber()));
            memory.setCapacity(convertCapacity(resource.getCapacityMib()));
            memory.setDataWidth(RedfishResourceValueUtil.getStringValue(resource.getDataWidthBits()));
            memory.setTotalWidth(RedfishResourceValueUtil.getStringValue(resource.getBusWidthBits()));
            memory.setSpeed(convertSpeed(resource.getOperatingSpeedMhz()));
            memory.setMemoryType(RedfishResourceValueUtil.getStringValue(resource.getMemoryType()));
            memory.setMemoryDeviceType(convertMemoryDeviceType(resource.getMemoryDeviceType()));

            // The location-exists flag becomes true only inside this branch, so it marks whether
            // channel, controller, slot and socket were filled.
            resource.getMemoryLocation().ifAssigned(memoryLocation -> {
                memory.setMemoryLocationExist(true);

                memory.setChannel(RedfishResourceValueUtil.getStringValue(memoryLocation.getChannel()));

                memory.setMemoryController(RedfishResourceValueUtil.getStringValue(memoryLocation.getMemoryController()));

                memory.setSlot(RedfishResourceValueUtil.getStringValue(memoryLocation.getSlot()));

                memory.setSocket(RedfishResourceValueUtil.getStringValue(memoryLocation.getSocket()));
            });

            // State and health are each set only when non-null, so a status object can supply one
            // without the other.
            resource.getStatus().ifAssigned(ignore -> {
                final Status status = resource.getStatus().get();
                if (Objects.nonNull(status.getState())) {
                    memory.setState(status.getState().getValue());
                }
                
                if (Objects.nonNull(status.getHealth())) {
                    memory.setHealth(status.getHealth().getValue());
                }
            });

            memory.setFirmwareRevision(RedfishResourceValueUtil.getStringValue(resource.getFirmwareRevision()));
            return memory;

        } catch (ResourceRequestException e) {
            // The checked exception is wrapped because this method runs inside a stream lambda,
            // which cannot throw it. Callers of getPhysicalMemoryList therefore see a runtime
            // error and not ResourceRequestException.
            throw Errors.asRuntime(e);
        }
    }

    /**
     * The MiB value is given an " MB" suffix, for example 16384 becomes "16384 MB", and the text
     * is passed to Converter.toBytes. The result is returned as a string.
     */
    private static String convertCapacity(Ref<Integer> redfishIntegerExt) {
        return String.valueOf(Converter.toBytes(RedfishResourceValueUtil.getStringValue(redfishIntegerExt) + " MB"));
    }

    private static String convertSpeed(Ref<Integer> RedfishIntegerExt) {
        final String speed = RedfishResourceValueUtil.getStringValue(RedfishIntegerExt);
        // An empty speed string stays empty, with no unit added. Otherwise " MHz" is appended, for
        // example "2933 MHz".
        if (speed.isEmpty()) {
            return speed;
        }

        return StringUtil.apendStrings(speed, " MHz");
    }

    private static String convertMemoryDeviceType(Ref<MemoryDeviceType> enumRef) {
        // An unassigned device type gives an empty string and not null.
        if (enumRef.isAssigned()) {
            return enumRef.get().getValue();
        }

        return "";
    }

    private static String convertManufacturer(MemoryResource resource) {
        final Ref<String> manufacturer = resource.getManufacturer();
        // When the resource has no manufacturer, the name is taken from its OEM section.
        if (manufacturer.isAssigned()) {
            return manufacturer.get();
        }

        final MemoryResource.Oem oemList = resource.getOemList();
        return oemList.getOemName();
    }

}
