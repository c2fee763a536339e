/*
 * Supplies preconfigured Jackson mappers for Redfish JSON.
 */
package com.velvera.ssm.redfish.client;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.intel.podm.client.SerializersProvider;

/**
 * An ObjectMapper that reads Redfish payloads as the client does.
 */
public final class RedfishObjectMapperFactory {
    private RedfishObjectMapperFactory() {
    }

    /**
     * Each call builds a new mapper. Unknown JSON members are skipped instead of failing, dates
     * are written as text rather than numeric timestamps, Optional and java.time types are
     * supported, and the client library's serializers are registered.
     * USE_BASE_TYPE_AS_DEFAULT_IMPL makes the declared base type the fallback when polymorphic
     * type info is missing.
     */
    public static ObjectMapper createObjectMapper() {
        return JsonMapper.builder()
                .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
                .enable(MapperFeature.USE_BASE_TYPE_AS_DEFAULT_IMPL)
                .addModules(new Jdk8Module(), new JavaTimeModule(), new SerializersProvider().getSerializersModule())
                .build();
    }
}
