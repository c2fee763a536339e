/*
 * Runtime-retained class annotation holding regular expressions; each resource class lists
 * patterns that accept the versioned, dotted or bare form of its type name.
 */
package com.intel.podm.client;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Regular expressions of the "@odata.type" values a resource class is read from. The classes are
 * found by {@link com.intel.podm.client.typeidresolver.ResourceProvider#init()}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface OdataTypes {
    String[] value();
}
