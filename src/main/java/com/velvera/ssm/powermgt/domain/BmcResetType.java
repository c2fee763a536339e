/*
 * Maps each reset action to its string form and offers two lookups, both returning null when
 * nothing matches.
 */
package com.velvera.ssm.powermgt.domain;

public enum BmcResetType {
    FORCE_OFF("ForceOff"),
    GRACEFUL_SHUTDOWN("GracefulShutdown"),
    FORCE_RESTART("ForceRestart"),
    FORCE_ON("ForceOn"),
    POWER_CYCLE("PowerCycle"),
    AC_CYCLE("ACCycle")
    ;

    private final String value;
    BmcResetType(final String aValue) {
        value = aValue;
    }

    public String getValue() {
        return value;
    }

    /**
     * Case-sensitive match on the string form, so "ACCycle" finds AC_CYCLE but "accycle" does not.
     */
    public static BmcResetType parseFromValue(final String aValue) {
        for(final BmcResetType lType : BmcResetType.values()) {
            if(lType.value.equals(aValue)){
                return lType;
            }
        }
        return null;
    }

    /**
     * Matches the constant name ignoring case, so "power_cycle" gives POWER_CYCLE. s must not be
     * null, since equalsIgnoreCase is called on it.
     */
    public static BmcResetType parse(final String s) {
        for(final BmcResetType lType : BmcResetType.values()) {
            if(s.equalsIgnoreCase(lType.name())){
                return lType;
            }
        }
        return null;
    }
}
