/*
 * Lists the supported SMI flash tools, each with the file name used to run it; getName maps an
 * exact constant name such as "SAA" to its value and rejects any other, including "saa".
 */
package com.velvera.ssm.dao.bios.internal;

/**
 * Flash tool types.
 */
public enum SMIFlashTypeEnum {

    SAA("saa");

    private final String typeName;

    private SMIFlashTypeEnum(final String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    public static SMIFlashTypeEnum getName(final String name) {
        for (final SMIFlashTypeEnum type : SMIFlashTypeEnum.values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unsupported flash type: " + name);
    }
}
