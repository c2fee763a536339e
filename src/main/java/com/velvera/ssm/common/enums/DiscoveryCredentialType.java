package com.velvera.ssm.common.enums;

public enum DiscoveryCredentialType {
    /**
     * NOT_SUPPORT - Not support discovery
     * USER_SUPPLIED - User supplied discovery credential
     * INTERNAL_SYSTEM_GENERATED - Internal system generated discovery credential
     */
    NOT_SUPPORT(0),
    USER_SUPPLIED(1),
    INTERNAL_SYSTEM_GENERATED(2);
    private final int id;
    DiscoveryCredentialType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Linear scan over the constants. An unknown id throws IllegalArgumentException instead of
     * returning null, so callers holding stored ids must catch it.
     */
    public static DiscoveryCredentialType getTypeById(int id) {
        for (DiscoveryCredentialType type : DiscoveryCredentialType.values()) {
            if (type.getId() == id) {
                return type;
            }
        }
        throw new IllegalArgumentException("id:" + id + "does not exist.");
    }
}
