package com.velvera.ssm.sysinfo.element.service;

import java.util.Map;

/**
 * Lists the services the way a Linux distribution manages them.
 */
public interface IServiceConsole {

    /**
     * @return one block per service, as LinuxServiceInfo parses it
     */
    String getAllServices();

    /**
     * @return service name to whether it runs, read from getServiceStatus's output
     */
    Map<String, Boolean> createStatusMap(String aContent);

    /**
     * @return the output of the distribution's service status listing
     */
    String getServiceStatus();
}
