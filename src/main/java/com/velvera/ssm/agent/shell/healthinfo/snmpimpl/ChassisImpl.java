/*
 * Produces SNMP rows for each chassis record from the system-info factory, numbered from 1 in
 * record order. dumpSNMPMessage fetches the chassis and computersystem records, passes each
 * chassis together with all system records to getChassisResult, and sorts the combined rows with
 * OidUtil.toSortedSNMPMessage. The SKU value comes from the first computersystem record, so every
 * chassis reports the same SKU.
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
 * The type Chassis impl.
 */
public class ChassisImpl implements ISNMPPlugin {
    private static Logger logger = LoggerFactory.getLogger(ChassisImpl.class);
    /**
     * With the dotted suffixes below, a manufacturer "Maker" on the first chassis yields "<chassis
     * oid>.1.2.1,string,Maker".
     */
    protected final static String CHASSIS_OID = SNMPPluginEnum.CHASSIS.getOid() + ".1";
    private final static String CHASSIS_INDEX = ".1.";
    private final static String CHASSIS_MANUFACTURER = ".2.";
    private final static String CHASSIS_SERIALNUMBER = ".3.";
    private final static String CHASSIS_ASSETTAG = ".4.";
    private final static String CHASSIS_VERSION = ".5.";
    private final static String CHASSIS_LOCKPRESENT = ".6.";
    private final static String CHASSIS_TYPE = ".7.";
    private final static String CHASSIS_OEM_DEFINEDVALUE = ".8.";
    private final static String CHASSIS_SKUNUMBER = ".9.";
    private final static String INT_TYPE = ",integer,";
    private final static String STR_TYPE = ",string,";

    private ISysInfoFactory mSysinfo = OSPlatform.getDefaultSysInfoFactory();

    @Override
    public String dumpSNMPMessage() {
        String snmpMsg = "";
        String[][] chassisArray = null;
        String[][] systems = null;
        try {
            chassisArray = mSysinfo.getRecords(SysInfoNameEnum.chassis);
            // Both queries run before the loop, so a failure fetching computersystem records drops
            // the chassis rows as well. The error is logged and an empty string is sorted.
            systems = mSysinfo.getRecords(SysInfoNameEnum.computersystem);
            int i = 1;
            for (String[] chassis : chassisArray) {
                snmpMsg = StringUtil.apendStrings(snmpMsg, getChassisResult(chassis, systems, i++));
            }
        } catch (SysInfoException e) {
            logger.error("Failed to get chassis MIB info.", e);
        }
        return OidUtil.toSortedSNMPMessage(snmpMsg);
    }

    /**
     * Reads chassis columns up to 21 and column 33 of system[0], so there must be at least one
     * computersystem record with 34 columns. Otherwise indexing throws an unchecked exception that
     * dumpSNMPMessage does not catch.
     */
    private String getChassisResult(final String[] cha, final String[][] system, final int i) {
        String chassiStringResult = "";
        // The index row depends on column 3, the same column that feeds the version row, so a
        // chassis without a version gets no index row.
        if (!cha[3].isEmpty()) {
            chassiStringResult = StringUtil.apendStrings(chassiStringResult, CHASSIS_OID, CHASSIS_INDEX, i,
                    INT_TYPE, i, "\n");
        }
        if (!cha[3].isEmpty()) {
            chassiStringResult = StringUtil.apendStrings(chassiStringResult, CHASSIS_OID, CHASSIS_VERSION, i,
                    STR_TYPE, cha[3], "\n");
        }
        if (!cha[5].isEmpty()) {
            chassiStringResult = StringUtil.apendStrings(chassiStringResult, CHASSIS_OID, CHASSIS_MANUFACTURER, i,
                    STR_TYPE, cha[5], "\n");
        }
        // Lock presence and chassis type are sent with the string type tag, whatever their
        // content.
        if (!cha[7].isEmpty()) {
            chassiStringResult = StringUtil.apendStrings(chassiStringResult, CHASSIS_OID, CHASSIS_LOCKPRESENT, i,
                    STR_TYPE, cha[7], "\n");
        }
        if (!cha[13].isEmpty()) {
            chassiStringResult = StringUtil.apendStrings(chassiStringResult, CHASSIS_OID, CHASSIS_SERIALNUMBER, i,
                    STR_TYPE, cha[13], "\n");
        }
        if (!cha[15].isEmpty()) {
            chassiStringResult = StringUtil.apendStrings(chassiStringResult, CHASSIS_OID, CHASSIS_ASSETTAG, i,
                    STR_TYPE, cha[15], "\n");
        }
        if (!cha[19].isEmpty()) {
            chassiStringResult = StringUtil.apendStrings(chassiStringResult, CHASSIS_OID, CHASSIS_TYPE, i,
                    STR_TYPE, cha[19], "\n");
        }
        if (!cha[21].isEmpty()) {
            chassiStringResult = StringUtil.apendStrings(chassiStringResult, CHASSIS_OID, CHASSIS_OEM_DEFINEDVALUE, i,
                    STR_TYPE, cha[21], "\n");
        }
        // This test repeats for every chassis and reads the same first system record each time.
        if (!system[0][33].isEmpty()) {
            chassiStringResult = StringUtil.apendStrings(chassiStringResult, CHASSIS_OID, CHASSIS_SKUNUMBER, i,
                    STR_TYPE, system[0][33], "\n");
        }
        return chassiStringResult;
    }

    /**
     * Sets sysinfo.
     *
     * @param aSysinfo the a sysinfo
     */
    void setSysinfo(ISysInfoFactory aSysinfo) {
        mSysinfo = aSysinfo;
    }
}
