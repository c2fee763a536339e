package com.velvera.ssm.sysinfo.core.ostype.impl;

/**
 * RHEL 7 and later list their disks the default way.
 */
public class Rhel7DataProvider extends DefaultOsDataProvider {
}
