/*
 * Gets the SUSE pointing device listing by running ILinuxCommand.hwinfo_mouse through /bin/sh -c
 * and returning whatever CommandShell.execute gives back.
 */
package com.velvera.ssm.sysinfo.element.pointingdevice.impl;

import com.velvera.ssm.sysinfo.command.ILinuxCommand;
import com.velvera.ssm.sysinfo.element.pointingdevice.IPointingDeviceConsole;
import com.velvera.ssm.sysinfo.util.CommandShell;

/**
 * Pointing devices on SUSE: the hardware listing of hwinfo, one block per mouse.
 */
public class SuseMouseImpl implements IPointingDeviceConsole {

    @Override
    public String getHwInfo() {
        return CommandShell.execute(new String[] {"/bin/sh", "-c", ILinuxCommand.hwinfo_mouse});
    }
}
