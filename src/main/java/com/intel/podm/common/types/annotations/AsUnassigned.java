/*
 * Marks a Ref field, method or parameter with the strategies RefDeserializer applies; runtime
 * retention lets the deserializer read it through Jackson's property annotations.
 */
package com.intel.podm.common.types.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Tells the Ref deserializer which JSON values leave a Ref field unassigned.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
public @interface AsUnassigned {
    // Several strategies may be given at once, and each is checked on its own.
    Strategy[] value();

    enum Strategy {
        WHEN_NULL,
        WHEN_EMPTY_COLLECTION
    }
}
