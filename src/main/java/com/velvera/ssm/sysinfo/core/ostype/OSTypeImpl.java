/*
 * A runtime instance of the OSType annotation, built so that a Guice Key can carry an OS type or
 * subtype chosen at runtime. Each constructor sets one member and leaves the other at its UNKNOWN
 * default, so a type-based instance never equals a subtype-based one.
 */
package com.velvera.ssm.sysinfo.core.ostype;

import java.io.Serializable;
import java.lang.annotation.Annotation;

public class OSTypeImpl implements OSType, Serializable {

    private static final long serialVersionUID = 5573556518177292789L;

    private OSTypeEnum value = OSTypeEnum.UNKNOWN;
    private OSTypeEnum.OSSubtypeEnum subValue = OSTypeEnum.OSSubtypeEnum.UNKNOWN_SUBTYPE;

    public OSTypeImpl(final OSTypeEnum osTypeEnum) {
        this.value = osTypeEnum;
    }

    public OSTypeImpl(final OSTypeEnum.OSSubtypeEnum subtypeEnum) {
        this.subValue = subtypeEnum;
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        return OSType.class;
    }

    @Override
    public OSTypeEnum value() {
        return this.value;
    }

    @Override
    public OSTypeEnum.OSSubtypeEnum subValue() {
        return this.subValue;
    }

    @Override
    public int hashCode() {
        // Follows the Annotation hashCode rule, the sum over members of 127 times the member-name
        // hash XOR the value hash, so it hashes like a declared @OSType with the same values.
        return (127 * "value".hashCode() ^ this.value.hashCode()) + (127 * "subValue".hashCode() ^ this.subValue.hashCode());
    }

    @java.lang.Override
    public boolean equals(final Object o) {
        if (!(o instanceof OSType)) {
            return false;
        }
        OSType other = (OSType) o;
        // Compares through the accessors, so it can equal any OSType, including a declared
        // annotation.
        return this.value.equals(other.value()) && this.subValue.equals(other.subValue());
    }

    @java.lang.Override
    public String toString() {
        return "@" + OSType.class.getName() + "(value=" + this.value + ") (subValue=" + this.subValue + ")";
    }
}
