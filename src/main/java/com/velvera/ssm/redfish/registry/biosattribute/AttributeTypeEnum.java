package com.velvera.ssm.redfish.registry.biosattribute;

/**
 * The enumeration is used to identify the attribute type.
 */
public enum AttributeTypeEnum {

    ENUMERATION_TYPE("Enumeration"),
    PASSWORD_TYPE("Password"),
    STRING_TYPE("String"),
    INTEGER_TYPE("Integer"),
    BOOLEAN_TYPE("Boolean");

    private final String displayName;

    AttributeTypeEnum(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Get the display name.
     *
     * @return the string of the display name.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Parse the string as the enum AttributeTypeEnum.
     *
     * @param name the string of the attribute type.
     * @return the instance of the enum AttributeTypeEnum.
     */
    public static AttributeTypeEnum parseString(String name) {
        AttributeTypeEnum[] attributes = AttributeTypeEnum.values();
        for (AttributeTypeEnum attribute : attributes) {
            // Matching is exact and case-sensitive against the display name, not the constant
            // name. For example, "String" gives STRING_TYPE but "STRING_TYPE" does not match.
            if (attribute.displayName.equals(name)) {
                return attribute;
            }
        }
        // Unknown names and null yield null rather than an exception, so callers must check the
        // result.
        return null;
    }
}
