package com.velvera.ssm.sysinfo.core.impl;

/**
 * This class implement the wrapper to get the instance of {@link LinuxPhysicalMem} and {@link WindowsPhysicalMem}.
 */
public class PhysicalMemoryWrapper {

    private static final PhysicalMemoryWrapper instance = new PhysicalMemoryWrapper();

    public static PhysicalMemoryWrapper get(){
        return instance;
    }

    /**
     * Each call returns a new instance, unlike PhysicalMemoryProvider.get(), which shares one.
     */
    public LinuxPhysicalMem genLinuxPhysicalMem(){
        return new LinuxPhysicalMem();
    }
    public WindowsPhysicalMem genWindowsPhysicalMem(){
        return new WindowsPhysicalMem();
    }
}
