/*
 * Gets the RHEL pointing device listing by running the ILinuxCommand.dmesg_mouse text and
 * returning the command's output.
 */
package com.velvera.ssm.sysinfo.element.pointingdevice.impl;

import com.velvera.ssm.sysinfo.command.ILinuxCommand;
import com.velvera.ssm.sysinfo.element.pointingdevice.IPointingDeviceConsole;
import com.velvera.ssm.sysinfo.util.CommandShell;

/**
 * Pointing devices on RHEL: the kernel's input lines, e.g. "input: ImPS/2 Generic Wheel Mouse as
 * /devices/platform/i8042/serio1/input/input2".
 */
public class RhelMouseImpl implements IPointingDeviceConsole {

    @Override
    public String getHwInfo() {
        // Passing the text to /bin/sh -c lets the shell parse the whole command string instead of
        // treating it as one program name.
        return CommandShell.execute(new String[] {"/bin/sh", "-c", ILinuxCommand.dmesg_mouse});
    }
}
