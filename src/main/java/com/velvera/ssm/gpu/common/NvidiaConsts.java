/*
 * Constants for HGX device and driver names, XID and SXID event text, and the 'Intr' information
 * version split.
 */
package com.velvera.ssm.gpu.common;

import java.util.regex.Pattern;

public final class NvidiaConsts {
    /**
     * Group 1 is the number. A find() with this pattern also matches inside SXID text, because
     * "SXID 12" contains "XID 12".
     */
    public static final String XID_PATTERN = "XID (\\d+)";
    public static final String SXID_PATTERN = "SXID (\\d+)";

    /**
     * Group 1 is the word after the XID number, and groups 2 and 3 are the first two hex values
     * inside the following parenthesis. Each value must be followed by a comma or whitespace.
     */
    public static final String XID_144To150_PATTERN = "XID \\d+ (\\w+)\\s+.*?\\(\\s*(0x[0-9a-fA-F]+)[,\\s]+(0x[0-9a-fA-F]+)[,\\s]+";
    
    public static final String HGX_GPU_SXM = "HGX_GPU_SXM_";
    public static final String HGX_GPU = "HGX_GPU_";
    /**
     * Digits must follow HGX_GPU_ directly, so a name such as HGX_GPU_SXM_1 does not match.
     */
    public static final Pattern HGX_GPU_PATTERN = Pattern.compile(HGX_GPU + "\\d+");
    public static final String GPU_SXM_COMPONENT_NAME_FORMAT = "GPU_SXM_%s";
    public static final String GPU_COMPONENT_NAME_FORMAT = "GPU_%s";
    public static final String HGX_NVSWITCH = "HGX_NVSwitch_";
    
    public static final String UBB_COMPONENT_NAME_PREFIX = "UBB";
    public static final String HGX_BASEBOARD_NAME_PREFIX = "HGX_Baseboard_0";
    public static final String SW_INVENTORY_HGX_GPU_SXM_DRIVER_NAME_PREFIX = "HGX_Driver_GPU_SXM_";
    public static final String SW_INVENTORY_HGX_GPU_DRIVER_NAME_PREFIX = "HGX_Driver_GPU_";
    public static final String NV_SWITCH_COMPONENT_NAME_PREFIX = "NVSwitch";
    
    public static final String COMPONENT_NAME_PREFIX = "HGX_";

    /** The default 'Intr' interface information version. */
    public static final IntrInfoVersion DEFAULT_INTR_INFO_VERSION = IntrInfoVersion.V1;
    /** The driver version that separates the 'Intr' interface information versions. */
    public static final int BOUNDARY_INTR_INFO_VERSION = 575;
    /**
     * Accepts a string that starts with digits and a dot, e.g. 575.51.03; nothing after the dot is
     * checked.
     */
    public static final Pattern DRIVER_VERSION_PATTERN = Pattern.compile("^\\d+\\..*");
    
    private NvidiaConsts() {}
}
