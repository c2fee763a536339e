/*
 * Pairs each power domain with an integer index and converts indexes back to constants.
 */
package com.velvera.ssm.powermgt.domain;

/**
 * To represent power Domain Type
 */
public enum DomainTypeEnum {
    NO_TYPE(-1),
    AC_TOTAL_PLATFORM_POWER(0),
    CPU_SUBSYSTEM(1),
    MEMORY_SUBSYSTEM(2),
    GPU_SYSTEM(101),
    ;

    private final Integer index;
    DomainTypeEnum(final Integer idx) {
        index = idx;
    }
    public Integer getIndex() {
        return index;
    }

    /**
     * The -1 of NO_TYPE counts as valid, so isValid(-1) is true while isValid(3) is false.
     */
    public static boolean isValid(final int idx) {
        for(final DomainTypeEnum type : DomainTypeEnum.values()) {
            if(idx == type.getIndex()) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * A null index gives NO_TYPE and an index with no constant throws. For example, fromInt(101)
     * is GPU_SYSTEM and fromInt(3) raises IllegalArgumentException.
     */
    public static DomainTypeEnum fromInt(final Integer s) {
        if(s == null){
            return NO_TYPE;
        }
    	
        for(final DomainTypeEnum type : DomainTypeEnum.values()) {
            if(s.equals(type.getIndex())) {
                return type;
            }
        }

        throw new IllegalArgumentException("Invalid index: " + s);
    }

}
