/*
 * Static entry points that hand out the shared system-information factory and, only when
 * PlatformUtil reports Windows, the shared WMI accessor.
 */
package com.velvera.ssm.sysinfo.core;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.sysinfo.core.impl.SysInfoFactoryImpl;
import com.velvera.ssm.sysinfo.core.impl.WindowsElementImpl;

/**
 * Entry to the platform-dependent system information objects.
 */
public final class OSPlatform {

    /**
     * Only the static methods are meant to be used, so no instance is ever made.
     */
    private OSPlatform() {
    }

    /**
     * @return the factory of the element infos bound by SysInfoNameEnum.inject
     */
    public static ISysInfoFactory getDefaultSysInfoFactory() {
        return SysInfoFactoryImpl.getInstance();
    }

    /**
     * @return the WMI access on Windows; null on other platforms
     */
    public static IWindowsElement getWindowsElement() {
        // Callers must check for null before querying WMI off Windows.
        return PlatformUtil.isWindows() ? WindowsElementImpl.get() : null;
    }
}
