/*
 * Builds the computer-system part of an SNMP dump from the host's system-information records.
 * dumpSNMPMessage fetches the computersystem records from the sysinfo factory and numbers them
 * from 1. For each record, getComputerSystemResult turns every non-empty column it reads into one
 * line made of an OID, a string type tag and the value. The collected lines go through
 * OidUtil.toSortedSNMPMessage before being returned. The factory comes from the default OS
 * platform, and setSysinfo can replace it before a dump.
 */
package com.velvera.ssm.agent.shell.healthinfo.snmpimpl;

import com.velvera.ssm.agent.shell.healthinfo.ISNMPPlugin;
import com.velvera.ssm.agent.shell.healthinfo.OidUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.ISysInfoFactory;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.core.SysInfoException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Computer System MIB.
 *
 */
public class ComputerSystemImpl implements ISNMPPlugin {
    private static Logger logger = LoggerFactory.getLogger(ComputerSystemImpl.class);

    /**
     * Every value OID hangs under this prefix, with a column suffix and the record index appended
     * after it.
     */
    protected static final String SYSTEM_OID = SNMPPluginEnum.COMPUTER_SYSTEM.getOid() + ".1";

    /**
     * Column suffixes start and end with a dot so that prefix, suffix and index form one dotted
     * OID when joined end to end; for example, record 2's model gives SYSTEM_OID + ".3." + 2.
     */
    private static final String SYSTEM_NAME = ".1.";
    private static final String SYSTEM_MANUFACTURER = ".2.";
    private static final String SYSTEM_MODEL = ".3.";
    private static final String SYSTEM_BOOTUPSTATE = ".4.";
    private static final String SYSTEM_UUID = ".5.";
    private static final String SYSTEM_SERIALNUMBER = ".6.";
    private static final String SYSTEM_VERSION = ".7.";
    private static final String SYSTEM_SKUNUMBER = ".8.";
    private static final String SYSTEM_FAMILY = ".9.";

    private static final String STR_TYPE = ",string,";

    private ISysInfoFactory mSysinfo = OSPlatform.getDefaultSysInfoFactory();

    @Override
    public String dumpSNMPMessage() {
        String snmpMsg = "";
        String[][] systems = null;
        try {
            systems = mSysinfo.getRecords(SysInfoNameEnum.computersystem);
            // Instances are 1-based: the first record gets index 1 and the third gets index 3.
            int i = 1;
            for (String[] system : systems) {
                snmpMsg = StringUtil.apendStrings(snmpMsg, getComputerSystemResult(system, i));
                i++;
            }
        } catch (SysInfoException e) {
            // If getRecords fails, nothing has been appended yet, so an empty message is passed on
            // instead of the exception.
            logger.error("Failed to get computer system MIB info.", e);
        }
        return OidUtil.toSortedSNMPMessage(snmpMsg);
    }

    /**
     * Each record is a positional row. Columns 1, 7, 9, 15, 25, 31, 29, 33 and 35 feed name,
     * manufacturer, model, boot-up state, UUID, serial number, version, SKU number and family, so
     * a row needs at least 36 non-null entries. Empty columns are skipped, so a record contributes
     * between zero and nine lines. Each line is passed as OID prefix, column suffix, index, type
     * tag, value and newline.
     */
    private String getComputerSystemResult(String[] system, int i) {
        String systemResult = "";

        // Name.
        if (!system[1].isEmpty()) {
            systemResult =
                    StringUtil.apendStrings(systemResult, SYSTEM_OID, SYSTEM_NAME, i, STR_TYPE,
                            system[1], "\n");
        }

        // Manufacturer.
        if (!system[7].isEmpty()) {
            systemResult =
                    StringUtil.apendStrings(systemResult, SYSTEM_OID, SYSTEM_MANUFACTURER, i,
                            STR_TYPE, system[7], "\n");
        }

        // Model.
        if (!system[9].isEmpty()) {
            systemResult =
                    StringUtil.apendStrings(systemResult, SYSTEM_OID, SYSTEM_MODEL, i, STR_TYPE,
                            system[9], "\n");
        }

        // Boot up state.
        if (!system[15].isEmpty()) {
            systemResult =
                    StringUtil.apendStrings(systemResult, SYSTEM_OID, SYSTEM_BOOTUPSTATE, i,
                            STR_TYPE, system[15], "\n");
        }

        // UUID.
        if (!system[25].isEmpty()) {
            systemResult =
                    StringUtil.apendStrings(systemResult, SYSTEM_OID, SYSTEM_UUID, i, STR_TYPE,
                            system[25], "\n");
        }

        // Serialnumber.
        if (!system[31].isEmpty()) {
            systemResult =
                    StringUtil.apendStrings(systemResult, SYSTEM_OID, SYSTEM_SERIALNUMBER, i,
                            STR_TYPE, system[31], "\n");
        }

        // Version.
        if (!system[29].isEmpty()) {
            systemResult =
                    StringUtil.apendStrings(systemResult, SYSTEM_OID, SYSTEM_VERSION, i, STR_TYPE,
                            system[29], "\n");
        }

        // Sku Number.
        if (!system[33].isEmpty()) {
            systemResult =
                    StringUtil.apendStrings(systemResult, SYSTEM_OID, SYSTEM_SKUNUMBER, i,
                            STR_TYPE, system[33], "\n");
        }

        // Family.
        if (!system[35].isEmpty()) {
            systemResult =
                    StringUtil.apendStrings(systemResult, SYSTEM_OID, SYSTEM_FAMILY, i, STR_TYPE,
                            system[35], "\n");
        }

        return systemResult;
    }

    /**
     * This is package-private so that same-package code can substitute the factory; the next
     * dumpSNMPMessage call uses the new one.
     */
    void setSysinfo(ISysInfoFactory aSysinfo) {
        mSysinfo = aSysinfo;
    }
}
