/*
 * Maps numeric BIOS flash method ids to named constants, with a lookup by id that falls back to
 * UNKNOWN when no constant carries the given id.
 */
package com.velvera.ssm.dao.bios.internal;

public enum FlashBiosMethodEnum {

    AUTO(0),
    SUM_SMI(1),
    SUM_RHI(2),
    REDFISH_FLASH(3),
    SAA_SMI(4),
    UNKNOWN(-1);

    private int methodId;

    private FlashBiosMethodEnum(int methodId) {
        this.methodId = methodId;
    }

    /**
     * Get the enum by method id, if match is not found, return UNKNOWN
     *
     * @param methodId
     * @return {@link FlashBiosMethodEnum}
     */
    public static FlashBiosMethodEnum getEnumByMethodId(int methodId) {
        // Linear scan over values(); an id of -1 matches UNKNOWN itself, so it and any unmatched
        // id both return UNKNOWN.
        for (FlashBiosMethodEnum method : FlashBiosMethodEnum.values()) {
            if (method.methodId == methodId) {
                return method;
            }
        }

        return FlashBiosMethodEnum.UNKNOWN;
    }

    public int getMethodId() {
        return methodId;
    }

}
