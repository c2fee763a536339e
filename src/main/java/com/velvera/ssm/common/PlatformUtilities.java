package com.velvera.ssm.common;

/**
 * Mockable PlatformUtil object.
 */
public class PlatformUtilities {
    /**
     * A single shared instance; instance methods let tests substitute a subclass.
     */
    private static PlatformUtilities instance = new PlatformUtilities();

    public static PlatformUtilities get() {
        return instance;
    }

    /**
     * Decide if the platform is ARM
     */
    public boolean isARM() {
        String osArch = System.getProperty("os.arch");
        // Only the exact value "aarch64" counts as ARM.
        return osArch != null && osArch.equals("aarch64");
    }

    /**
     * If this is windows platform?
     */
    public boolean isWindows() {
        return PlatformUtil.isWindows();
    }
}
