package com.velvera.ssm.bmc.powermgt.platform;

/**
 * This interface is used to identify that the BMC install on the AMD platform.
 */
public interface AmdPlatformAware
{
}
