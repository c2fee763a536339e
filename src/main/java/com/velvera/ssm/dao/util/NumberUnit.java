/*
 * Divides the count by 1024 until it drops below 1024 or reaches PB, then prints at most two
 * decimals with English digits.
 */
package com.velvera.ssm.dao.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * A byte count shown in the largest binary unit it reaches, e.g. 1536 gives "1.5 KB" and
 * 500107862016 gives "465.76 GB".
 */
public class NumberUnit {
    private static final String[] UNITS = { "Bytes", "KB", "MB", "GB", "TB", "PB" };

    private final long mBytes;

    public NumberUnit(long aBytes) {
        mBytes = aBytes;
    }

    public String getResultString() {
        double value = mBytes;
        int unit = 0;
        // Tests the absolute value, so negative counts scale too: -2048 gives "-2 KB". The index
        // stops at PB, so larger counts show as a large PB number.
        while (Math.abs(value) >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(value) + " "
                + UNITS[unit];
    }
}
