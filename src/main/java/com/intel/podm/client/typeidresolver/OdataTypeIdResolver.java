/*
 * Serves as Jackson's custom type-id resolver. init records the declared base type. typeFromId
 * then asks ResourceProvider for a registered subclass whose pattern matches the @odata.type
 * string and specializes the base type to that class. When writing, the id is the simple class
 * name.
 */
package com.intel.podm.client.typeidresolver;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.DatabindContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.jsontype.impl.TypeIdResolverBase;

/**
 * Resolves "@odata.type" to a resource class through {@link ResourceProvider}. An unknown type
 * resolves to nothing, so that Jackson uses the default class.
 */
public class OdataTypeIdResolver extends TypeIdResolverBase {
    private JavaType baseType;

    @Override
    public void init(JavaType baseType) {
        this.baseType = baseType;
    }

    @Override
    public JavaType typeFromId(DatabindContext context, String id) {
        // Gives null when nothing matches, including for a null id and before
        // ResourceProvider.init has run, so init must come before deserialization for any specific
        // class to be chosen.
        return ResourceProvider.findResourceClass(id, baseType.getRawClass())
                .map(cls -> context.constructSpecializedType(baseType, cls))
                .orElse(null);
    }

    @Override
    public String idFromValue(Object value) {
        return idFromValueAndType(value, value.getClass());
    }

    @Override
    public String idFromValueAndType(Object value, Class<?> suggestedType) {
        return suggestedType.getSimpleName();
    }

    @Override
    public JsonTypeInfo.Id getMechanism() {
        return JsonTypeInfo.Id.CUSTOM;
    }
}
