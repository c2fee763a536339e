/*
 * Chooses a source for baseboard records on Linux. It first asks Sd5BaseBoardInfo, built from the
 * injected IPMI, BMC and Redfish collaborators, and only when that returns zero rows falls back to
 * a new DmiBaseboardInfo, which runs dmidecode. Each getRecords call builds new helper objects, so
 * nothing is cached between calls.
 */
package com.velvera.ssm.sysinfo.element.baseboard.impl;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.hostinterface.BMCInfoProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to get the baseboard information on Linux.
 */
public class LinuxBaseboardInfo extends AbstractBaseboardInfo {

    private static Logger logger = LoggerFactory.getLogger(LinuxBaseboardInfo.class);
    private SsmIPMI ssmipmi;
    private final BMCInfoProvider bmcInfoProvider;
    private final BMCCommandProvider cmdProvider;
    private final RedfishResourceControllerProvider controllerProvider;

    /**
     * The collaborators are stored as given and passed on unchanged in getRecords; mSysInfoSupport
     * is the field inherited from AbstractBaseboardInfo.
     */
    public LinuxBaseboardInfo(ISysInfoSupport aSysInfoSupport,
                              SsmIPMI ssmipmi,
                              BMCInfoProvider bmcInfoProvider,
                              BMCCommandProvider cmdProvider,
                              RedfishResourceControllerProvider controllerProvider){
        mSysInfoSupport = aSysInfoSupport;
        this.ssmipmi = ssmipmi;
        this.bmcInfoProvider = bmcInfoProvider;
        this.cmdProvider = cmdProvider;
        this.controllerProvider = controllerProvider;
    }

    public String[][] getRecords() {

        String[][] result = new Sd5BaseBoardInfo(mSysInfoSupport, ssmipmi, bmcInfoProvider, cmdProvider, controllerProvider).getRecords();

        // Use DmiDecode only when getting nothing from the sd5buildin command.
        if(0 == result.length){
            // The fallback depends only on the row count, so a returned row with empty fields
            // still prevents dmidecode from running.
            result = new DmiBaseboardInfo().getRecords();
        }

        logger.debug("{} baseboard found.", result.length);

        return result;
    }


}
