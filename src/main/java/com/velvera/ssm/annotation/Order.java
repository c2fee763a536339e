/*
 * A marker kept at runtime that ranks a class among the implementations of one interface, for
 * reading by reflection.
 */
package com.velvera.ssm.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Order of an implementation among others of the same interface: the lowest value comes first.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Order {

    /**
     * Any int is allowed; for example -1 sorts before 0, and 0 before 10.
     */
    int value();
}
