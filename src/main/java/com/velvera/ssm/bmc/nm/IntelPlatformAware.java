package com.velvera.ssm.bmc.nm;

/**
 * Interface for BMC commands that are specifically for Intel platforms.
 *
 */
public interface IntelPlatformAware {
}
