/*
 * Each test feeds a literal payload to one shared mapper and checks the objects that come back.
 * Together they cover four things: which properties come out unassigned, which class an
 * "@odata.type" selects, how log entry event data is derived, and that enums go by their value
 * both ways. The resource registry is set up once, before any test reads a payload.
 */
package com.intel.podm.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.intel.podm.client.actions.ResetRequest;
import com.intel.podm.client.events.EventServiceResource;
import com.intel.podm.client.redfish.response.RedfishResponseBodyImpl;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.redfish.BmcInfoResource;
import com.intel.podm.client.resources.redfish.ChassisInformation;
import com.intel.podm.client.resources.redfish.LogEntryObject;
import com.intel.podm.client.resources.redfish.VolumeResource;
import com.intel.podm.client.typeidresolver.ResourceProvider;
import com.intel.podm.common.types.Health;
import com.intel.podm.common.types.State;
import com.intel.podm.common.types.VolumeType;
import com.intel.podm.common.types.actions.ResetType;
import com.velvera.ssm.common.json.JacksonUtil;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rules by which Redfish payloads are read: Ref and AsUnassigned, "@odata.type", enum values.
 */
class SerializersProviderTest {
    /**
     * Unknown properties are ignored, so a payload may carry more than a class maps.
     * USE_BASE_TYPE_AS_DEFAULT_IMPL lets a payload with no type id be read as the class asked for,
     * which the last check of bodyIsReadAsTheClassItsOdataTypeNames relies on.
     */
    private static final ObjectMapper MAPPER = JsonMapper.builder()
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .enable(MapperFeature.USE_BASE_TYPE_AS_DEFAULT_IMPL)
            .addModule(new SerializersProvider().getSerializersModule())
            .build();

    @BeforeAll
    static void registerResources() {
        // Called once for the class, before any test reads a payload.
        ResourceProvider.init();
    }

    @Test
    void nullIsUnassignedOnlyWhereAsUnassignedSaysSo() throws Exception {
        // GUID is null, MacAddress is absent, and NewHII is null inside a nested object. The first
        // two read as unassigned, while NewHII stays assigned with a null value, so null alone
        // does not make a property unassigned.
        BmcInfoResource info = MAPPER.readValue(
                "{\"GUID\": null, \"BoardID\": \"1234\", \"InternalFwVersion\": {\"NewHII\": null}}", BmcInfoResource.class);
        assertFalse(info.getGuid().isAssigned());
        assertFalse(info.getMacAddress().isAssigned());
        assertEquals("1234", info.getBoardId().get());
        assertTrue(info.getNewHiiVersion().isAssigned());
        assertNull(info.getNewHiiVersion().get());

        // An empty array also reads as unassigned here, not as an assigned empty list.
        EventServiceResource eventService = MAPPER.readValue("{\"ResourceTypes\": []}", EventServiceResource.class);
        assertFalse(eventService.getResourceTypes().isAssigned());

        // also on the code's plain mapper, which knows nothing of the module
        assertFalse(JacksonUtil.fromJson("{\"BladeLocationRange\": null}", ChassisInformation.class).getBladeLocationRange().isAssigned());
        assertEquals("1-4", JacksonUtil.fromJson("{\"BladeLocationRange\": \"1-4\"}", ChassisInformation.class).getBladeLocationRange().get());
    }

    @Test
    void bodyIsReadAsTheClassItsOdataTypeNames() throws Exception {
        // The type id "#Volume.v1_4_0.Volume" selects VolumeResource although
        // RedfishResponseBodyImpl was asked for. The nested Status and the VolumeType value
        // "Mirrored" are read through the same mapper.
        RedfishResponseBodyImpl volume = MAPPER.readValue("{\"@odata.type\": \"#Volume.v1_4_0.Volume\", \"Id\": \"1\","
                + " \"VolumeType\": \"Mirrored\", \"Status\": {\"State\": \"Enabled\", \"Health\": \"Warning\"}}", RedfishResponseBodyImpl.class);
        VolumeResource volumeResource = assertInstanceOf(VolumeResource.class, volume);
        assertEquals("1", volumeResource.getId());
        assertEquals(VolumeType.MIRRORED, volumeResource.getVolumeType().get());
        assertEquals(State.ENABLED, volumeResource.getStatus().get().getState());
        assertEquals(Health.WARNING, volumeResource.getStatus().get().getHealth());

        // A collection type id gives the generic members list class rather than a collection class
        // of its own.
        assertInstanceOf(MembersListResource.class, MAPPER.readValue(
                "{\"@odata.type\": \"#ChassisCollection.ChassisCollection\", \"Members\": []}", RedfishResponseBodyImpl.class));
        // An unregistered type id falls back to exactly ExternalServiceResourceImpl; the test
        // compares getClass, so a subclass would fail.
        assertEquals(ExternalServiceResourceImpl.class, MAPPER.readValue(
                "{\"@odata.type\": \"#Unknown.v1_0_0.Unknown\"}", RedfishResponseBodyImpl.class).getClass());
        // With no type id at all, the requested class itself is built.
        assertEquals(VolumeResource.class, MAPPER.readValue("{\"Id\": \"2\"}", VolumeResource.class).getClass());
    }

    @Test
    void logEntryEventDataComesFromTheMessageIdWhicheverPropertyComesFirst() throws Exception {
        // MessageId comes after Oem in this payload, so the event data cannot be settled while Oem
        // is being read. "0x0A0B0C" splits into the bytes 0x0A, 0x0B and 0x0C, and data 1 and data
        // 3 are the first and the last of them.
        LogEntryObject entry = MAPPER.readValue("{\"Oem\": {\"Velvera\": {\"RawEventData\": {\"EventDirAndType\": \"0x01\","
                + " \"SensorType\": \"0x01\", \"SensorName\": \"CPU1 Temp\"}}}, \"MessageId\": \"0x0A0B0C\"}", LogEntryObject.class);
        assertEquals(0x0A, entry.getOemEventData1());
        assertEquals(0x0C, entry.getOemEventData3());
    }

    @Test
    void enumsAreWrittenAndReadByTheirValue() throws Exception {
        // AC_CYCLE is written as "ACCycle", its value, not as its constant name.
        assertEquals("{\"ResetType\":\"ACCycle\"}", MAPPER.writeValueAsString(new ResetRequest(ResetType.AC_CYCLE)));
        // The constant name "MIRRORED" is refused, whereas the value "Mirrored" was read in
        // bodyIsReadAsTheClassItsOdataTypeNames.
        assertThrows(JsonMappingException.class,
                () -> MAPPER.readValue("{\"VolumeType\": \"MIRRORED\"}", VolumeResource.class));
    }
}
