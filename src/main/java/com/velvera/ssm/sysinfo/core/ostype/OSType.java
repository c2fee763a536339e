/*
 * Guice binding annotation that keys an injection point by OS type and subtype together, so one
 * interface can have a separate binding for each distribution.
 */
package com.velvera.ssm.sysinfo.core.ostype;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Qualifies a binding by OS type or subtype. The members have no defaults, so Guice keys each
 * binding by the annotation's values (OSTypeImpl).
 */
@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
public @interface OSType {

    OSTypeEnum value();

    OSTypeEnum.OSSubtypeEnum subValue();
}
