package com.velvera.ssm.sysinfo.element.service.impl;

/**
 * Services on SUSE, which lists them with the same chkconfig and systemctl commands as RHEL.
 */
public class SuseServiceImpl extends RhelServiceImpl {
}
