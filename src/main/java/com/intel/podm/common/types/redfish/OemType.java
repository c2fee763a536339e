/*
 * A class annotation, kept at runtime so it can be read by reflection. Its required value says
 * whether the mapped Oem object is read from the resource's top level or from inside its Actions.
 */
package com.intel.podm.common.types.redfish;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class mapping an Oem object and tells where that object sits in the resource.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface OemType {
    Type value();

    enum Type {
        /**
         * The Oem object at the top level of the resource.
         */
        TOP_LEVEL_OEM,
        /**
         * The Oem object inside the resource's Actions.
         */
        OEM_IN_ACTIONS
    }
}
