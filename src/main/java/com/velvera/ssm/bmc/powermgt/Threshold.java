/*
 * Pair of allowable bounds; nothing here checks that min is below max.
 */
package com.velvera.ssm.bmc.powermgt;

public record Threshold(
        Integer allowableMax,
        Integer allowableMin
) {}
