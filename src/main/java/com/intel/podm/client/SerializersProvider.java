package com.intel.podm.client;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.DeserializationConfig;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;
import com.fasterxml.jackson.databind.deser.ContextualDeserializer;
import com.fasterxml.jackson.databind.deser.std.StdScalarDeserializer;
import com.fasterxml.jackson.databind.jsontype.TypeDeserializer;
import com.fasterxml.jackson.databind.module.SimpleDeserializers;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.intel.podm.client.redfish.response.RedfishResponseBodyImpl;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.client.typeidresolver.OdataTypeIdResolver;
import com.intel.podm.common.types.EnumeratedType;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.annotations.AsUnassigned;
import com.intel.podm.common.types.deserialization.StatusDeserializer;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_EMPTY_COLLECTION;
import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_NULL;

/**
 * The Jackson module for Redfish payloads:
 * <ul>
 * <li>{@link Ref} fields, unassigned as their {@link AsUnassigned} tells;</li>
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
        module.setDeserializers(new EnumeratedTypeDeserializers());
        module.addDeserializer(Ref.class, new RefDeserializer());
        module.addDeserializer(Status.class, new StatusDeserializer());
        module.addSerializer(EnumeratedType.class, new EnumeratedTypeSerializer());
        module.setMixInAnnotation(RedfishResponseBodyImpl.class, OdataTypeMixIn.class);
        return module;
    }

    @JsonTypeInfo(use = JsonTypeInfo.Id.CUSTOM, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "@odata.type",
            visible = true, defaultImpl = ExternalServiceResourceImpl.class)
    @JsonTypeIdResolver(OdataTypeIdResolver.class)
    private abstract static class OdataTypeMixIn {
    }

    /**
     * Reads a Ref: JSON null gives an unassigned Ref under WHEN_NULL, else a Ref of null; an empty
     * array gives an unassigned Ref under WHEN_EMPTY_COLLECTION.
     */
    @SuppressWarnings("rawtypes")
    private static final class RefDeserializer extends JsonDeserializer<Ref> implements ContextualDeserializer {
        private final JsonDeserializer<Object> valueDeserializer;
        private final TypeDeserializer valueTypeDeserializer;
        private final List<AsUnassigned.Strategy> strategies;

        RefDeserializer() {
            this(null, null, List.of());
        }

        private RefDeserializer(JsonDeserializer<Object> valueDeserializer, TypeDeserializer valueTypeDeserializer,
                                List<AsUnassigned.Strategy> strategies) {
            this.valueDeserializer = valueDeserializer;
            this.valueTypeDeserializer = valueTypeDeserializer;
            this.strategies = strategies;
        }

        @Override
        public JsonDeserializer<?> createContextual(DeserializationContext ctxt, BeanProperty property)
                throws JsonMappingException {
            JavaType refType = property != null ? property.getType() : ctxt.getContextualType();
            JavaType valueType = refType.containedTypeOrUnknown(0);
            AsUnassigned asUnassigned = property != null ? property.getAnnotation(AsUnassigned.class) : null;
            return new RefDeserializer(
                    ctxt.findContextualValueDeserializer(valueType, property),
                    ctxt.getFactory().findTypeDeserializer(ctxt.getConfig(), valueType),
                    asUnassigned != null ? Arrays.asList(asUnassigned.value()) : List.of());
        }

        @Override
        public Ref deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            Object value = valueTypeDeserializer == null
                    ? valueDeserializer.deserialize(p, ctxt)
                    : valueDeserializer.deserializeWithType(p, ctxt, valueTypeDeserializer);
            if (strategies.contains(WHEN_EMPTY_COLLECTION) && value instanceof Collection && ((Collection<?>) value).isEmpty()) {
                return Ref.unassigned();
            }
            return Ref.of(value);
        }

        @Override
        public Ref getNullValue(DeserializationContext ctxt) {
            return strategies.contains(WHEN_NULL) ? Ref.unassigned() : Ref.of(null);
        }
    }

    private static final class EnumeratedTypeDeserializers extends SimpleDeserializers {
        private static final long serialVersionUID = 1L;

        @Override
        public JsonDeserializer<?> findEnumDeserializer(Class<?> type, DeserializationConfig config, BeanDescription beanDesc)
                throws JsonMappingException {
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
            String text = p.getValueAsString();
            for (Object constant : handledType().getEnumConstants()) {
                if (((EnumeratedType) constant).getValue().equals(text)) {
                    return constant;
                }
            }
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
