package com.velvera.ssm.sysinfo.core.impl;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.sysinfo.core.IPhysicalMem;

/**
 * The class to give an implements of {@link IPhysicalMem}.
 */
public class PhysicalMemoryProvider {

    private static class Holder {
        private static IPhysicalMem physicalMem = PlatformUtil.isLinux() ? new LinuxPhysicalMem() : new WindowsPhysicalMem();
    }

    /**
     * Holder is initialized on the first call and keeps one shared instance. Every non-Linux
     * platform gets the Windows implementation.
     */
    public static IPhysicalMem get() {
        return Holder.physicalMem;
    }
}
