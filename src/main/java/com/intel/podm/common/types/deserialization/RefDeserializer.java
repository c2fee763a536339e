/*
 * Deserializes Ref in two stages. Jackson first holds the no-arg instance, then calls
 * createContextual for each property to get a new instance. That instance holds the value
 * deserializer, an optional polymorphic type deserializer and the @AsUnassigned strategies.
 * deserialize reads the inner value with these and wraps it, while getNullValue handles JSON null.
 * Absent properties never reach this class, so they keep the field's initializer.
 */
package com.intel.podm.common.types.deserialization;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.deser.ContextualDeserializer;
import com.fasterxml.jackson.databind.jsontype.TypeDeserializer;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_EMPTY_COLLECTION;
import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_NULL;

/**
 * Reads a Ref, on any mapper (Ref names it): JSON null gives an unassigned Ref under WHEN_NULL, else a Ref of null; an empty
 * array gives an unassigned Ref under WHEN_EMPTY_COLLECTION.
 */
@SuppressWarnings("rawtypes")
public class RefDeserializer extends JsonDeserializer<Ref> implements ContextualDeserializer {
    private final JsonDeserializer<Object> valueDeserializer;
    private final TypeDeserializer valueTypeDeserializer;
    private final List<AsUnassigned.Strategy> strategies;

    /**
     * Only the contextual copy can deserialize; this instance holds no value deserializer.
     */
    public RefDeserializer() {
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
        // Outside a bean property, such as a Ref inside a collection, it falls back to the
        // contextual type; containedTypeOrUnknown gives an unknown type when Ref is raw.
        JavaType refType = property != null ? property.getType() : ctxt.getContextualType();
        JavaType valueType = refType.containedTypeOrUnknown(0);
        AsUnassigned asUnassigned = property != null ? property.getAnnotation(AsUnassigned.class) : null;
        // Jackson's findTypeDeserializer yields a type deserializer only when the value type uses
        // polymorphic type information; otherwise it is null and plain deserialize is used below.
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
        // An empty array becomes unassigned only under WHEN_EMPTY_COLLECTION; for example, [] for
        // a Ref of a List without that strategy gives Ref.of(empty list).
        if (strategies.contains(WHEN_EMPTY_COLLECTION) && value instanceof Collection && ((Collection<?>) value).isEmpty()) {
            return Ref.unassigned();
        }
        return Ref.of(value);
    }

    @Override
    public Ref getNullValue(DeserializationContext ctxt) {
        // Jackson calls this for JSON null instead of deserialize; a field without WHEN_NULL gets
        // an assigned Ref of null.
        return strategies.contains(WHEN_NULL) ? Ref.unassigned() : Ref.of(null);
    }
}
