package com.velvera.ssm.powermgt;

/**
 * For Power Limits API data fields constants
 */
public final class PowerLimitsFeatureConsts {
    /**
     * Field names for a domain type and its minimum and maximum limit.
     */
    public static final String DOMAIN_TYPE = "DomainType";
    public static final String MIN = "Min";
    public static final String MAX = "Max";
    private PowerLimitsFeatureConsts()
    {
    }
}
