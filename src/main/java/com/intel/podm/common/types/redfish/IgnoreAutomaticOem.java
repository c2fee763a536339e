package com.intel.podm.common.types.redfish;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an Oem-derived field that the resource fills itself (for example from a setter taking the
 * raw Oem node) rather than through an Oem class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface IgnoreAutomaticOem {
}
