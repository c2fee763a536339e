package com.velvera.ssm.sysinfo.element.pointingdevice;

/**
 * Reads the pointing devices the way a Linux distribution reports them.
 */
public interface IPointingDeviceConsole {

    /**
     * @return the hardware listing LinuxPointingDeviceInfo parses
     */
    String getHwInfo();
}
