/*
 * Tells whether a firmware-reported device name names a real device, rejecting null, blank and
 * known placeholder texts.
 */
package com.velvera.ssm.common.health;

import java.util.Locale;
import java.util.Set;

/**
 * Checks on device names read from firmware tables.
 */
public final class SensorNameUtil {

    /** Names firmware writes for a slot with no device. */
    private static final Set<String> PLACEHOLDERS = Set.of("not specified", "not present", "not installed",
            "unknown", "to be filled by o.e.m.", "n/a", "na");

    private SensorNameUtil() {
    }

    /** Whether the name is a real device's, not empty or a placeholder. */
    public static boolean isDeviceAvailable(String aName) {
        // Trimming and English lower-casing come before the lookup, so "  Not Present " is a
        // placeholder. A name that merely contains a placeholder, like "Unknown Fan", counts as
        // available.
        return aName != null && !aName.trim().isEmpty()
                && !PLACEHOLDERS.contains(aName.trim().toLowerCase(Locale.ENGLISH));
    }
}
