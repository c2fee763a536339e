/*
 * Builds one Jackson module that changes how Redfish JSON maps to Java. The mix-in makes every
 * RedfishResponseBodyImpl polymorphic on its "@odata.type", which OdataTypeIdResolver resolves.
 * Enums implementing EnumeratedType are read and written by their getValue string instead of their
 * constant names, and Status gets its own deserializer. getSerializersModule creates a fresh
 * module on each call, and the nested classes are reachable only through it.
 */
package com.intel.podm.client;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.DeserializationConfig;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;
import com.fasterxml.jackson.databind.deser.std.StdScalarDeserializer;
import com.fasterxml.jackson.databind.module.SimpleDeserializers;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.intel.podm.client.redfish.response.RedfishResponseBodyImpl;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.client.typeidresolver.OdataTypeIdResolver;
import com.intel.podm.common.types.EnumeratedType;
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.deserialization.StatusDeserializer;

import java.io.IOException;

/**
 * The Jackson module for Redfish payloads:
 * <ul>
 * <li>response bodies read as the class whose {@link OdataTypes} matches their "@odata.type";</li>
 * <li>{@link EnumeratedType} enums by their value;</li>
 * <li>{@link Status} through {@link StatusDeserializer}.</li>
 * </ul>
 * Mappers using it should enable MapperFeature.USE_BASE_TYPE_AS_DEFAULT_IMPL, so that a resource
 * class asked for by name is read as that class when the type is missing or unknown.
 */
public class SerializersProvider {

    public Module getSerializersModule() {
        SimpleModule module = new SimpleModule("RedfishSerializers");
        // setDeserializers must come before addDeserializer: it replaces the module's whole
        // deserializer set, while addDeserializer puts Status into the set already there, so
        // swapping these two lines would drop the Status deserializer.
        module.setDeserializers(new EnumeratedTypeDeserializers());
        module.addDeserializer(Status.class, new StatusDeserializer());
        // Registered for the interface, so any enum implementing EnumeratedType is written as its
        // value string.
        module.addSerializer(EnumeratedType.class, new EnumeratedTypeSerializer());
        // The mix-in lends its type annotations to RedfishResponseBodyImpl and so to every
        // subclass, without annotating their sources.
        module.setMixInAnnotation(RedfishResponseBodyImpl.class, OdataTypeMixIn.class);
        return module;
    }

    @JsonTypeInfo(use = JsonTypeInfo.Id.CUSTOM, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "@odata.type",
            visible = true, defaultImpl = ExternalServiceResourceImpl.class)
    @JsonTypeIdResolver(OdataTypeIdResolver.class)
    private abstract static class OdataTypeMixIn {
    }

    private static final class EnumeratedTypeDeserializers extends SimpleDeserializers {
        private static final long serialVersionUID = 1L;

        @Override
        public JsonDeserializer<?> findEnumDeserializer(Class<?> type, DeserializationConfig config, BeanDescription beanDesc)
                throws JsonMappingException {
            // Only enums implementing EnumeratedType get the value-based reader; every other enum
            // falls back to Jackson's default lookup by constant name.
            if (EnumeratedType.class.isAssignableFrom(type)) {
                return new EnumeratedTypeDeserializer(type);
            }
            return super.findEnumDeserializer(type, config, beanDesc);
        }
    }

    /**
     * Reads an EnumeratedType enum from its value; another value is an error.
     */
    private static final class EnumeratedTypeDeserializer extends StdScalarDeserializer<Object> {
        private static final long serialVersionUID = 1L;

        EnumeratedTypeDeserializer(Class<?> enumType) {
            super(enumType);
        }

        @Override
        public Object deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            // getValueAsString gives null for a non-scalar token, which matches no constant and so
            // reaches the error path.
            String text = p.getValueAsString();
            // Linear scan of the constants: JSON "Enabled" returns the constant whose getValue()
            // is "Enabled", whatever that constant is named.
            for (Object constant : handledType().getEnumConstants()) {
                if (((EnumeratedType) constant).getValue().equals(text)) {
                    return constant;
                }
            }
            // Jackson's weird-string handling throws an InvalidFormatException unless a registered
            // problem handler supplies a substitute value.
            return ctxt.handleWeirdStringValue(handledType(), text, "not one of the values of %s", handledType().getSimpleName());
        }
    }

    private static final class EnumeratedTypeSerializer extends StdSerializer<EnumeratedType> {
        private static final long serialVersionUID = 1L;

        EnumeratedTypeSerializer() {
            super(EnumeratedType.class);
        }

        @Override
        public void serialize(EnumeratedType value, JsonGenerator gen, SerializerProvider provider) throws IOException {
            gen.writeString(value.getValue());
        }
    }
}
