package com.velvera.ssm.bmc.powermgt;

import java.util.Optional;

/**
 * Record representing a power policy
 *
 * @param powerLimit          Power limit
 * @param defaultMaxThreshold Default max threshold
 * @param isDisabled          Whether or not the policy is disabled
 */
public record PowerPolicy(
        Long powerLimit,
        Optional<Long> defaultMaxThreshold,
        Optional<Boolean> isDisabled
) {}
