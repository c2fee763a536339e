/*
 * Formats a bit rate in bps with decimal prefixes, dividing by 1000 until the value drops below
 * 1000 or the largest unit is reached.
 */
package com.velvera.ssm.common;

/**
 * Unit conversions for display.
 */
public final class UnitConverter {

    private static final String[] BPS_UNITS = { "bps", "Kbps", "Mbps", "Gbps", "Tbps" };

    private UnitConverter() {
    }

    /**
     * A bit rate in the largest decimal unit that keeps it at least 1, e.g. 1000000000 gives
     * "1 Gbps" and 2500000 gives "2.5 Mbps".
     */
    public static String convertBps(long aBps) {
        double value = aBps;
        int unit = 0;
        // Tbps is the last unit, so 5000000000000000 gives "5000 Tbps". Negative rates never enter
        // the loop and stay in bps.
        while (value >= 1000 && unit < BPS_UNITS.length - 1) {
            value /= 1000;
            unit++;
        }
        // Whole numbers print without ".0" and others in Double's own form, so 2500000 gives 2.5.
        String number = (value == Math.floor(value)) ? String.valueOf((long) value) : String.valueOf(value);
        return number + " " + BPS_UNITS[unit];
    }
}
