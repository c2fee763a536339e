package com.velvera.ssm.sysinfo.core.ostype.impl;

/**
 * RHEL 6 lists its disks through HAL, as RHEL 5 does.
 */
public class Rhel6DataProvider extends Rhel5DataProvider {
}
