/*
 * Runtime-retained method annotation that resource classes put on getters returning suppliers,
 * naming each link, e.g. "power" on getPower.
 */
package com.intel.podm.client;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the link a resource getter follows.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LinkName {
    String value();
}
