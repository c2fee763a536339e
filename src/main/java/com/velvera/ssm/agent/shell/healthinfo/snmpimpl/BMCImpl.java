/*
 * Turns the BMC records that the system-info factory returns for ipmi into SNMP rows of the form
 * "oid,type,value". dumpSNMPMessage numbers the records from 1 and passes each record with its
 * number to getBmcResult. getBmcResult reads fixed column positions and emits one row per
 * non-empty field, with the IPv6 addresses first joined into one value by collectIpv6Address. The
 * combined text is then passed to OidUtil.toSortedSNMPMessage. The factory comes from OSPlatform
 * by default and can be replaced through setSysinfo.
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
 * The type Bmc impl.
 */
public class BMCImpl implements ISNMPPlugin {
    private static Logger logger = LoggerFactory.getLogger(BMCImpl.class);
    /**
     * The field suffixes below begin and end with a dot, so BMC_OID + ".7." + 2 gives "<BMC
     * oid>.1.7.2", the version row of the second BMC.
     */
    protected final static String BMC_OID = SNMPPluginEnum.BMC.getOid() + ".1";
    private final static String bmcIndex = ".1.";
    private final static String bmcIPv4Address = ".2.";
    private final static String bmcIPv6Address = ".3.";
    private final static String bmcMacAddress = ".4.";
    private final static String bmcIPMIRevision = ".5.";
    private final static String bmcFirmwareType = ".6.";
    private final static String bmcVersion = ".7.";
    private final static String bmcNMRevision = ".8.";
    private final static String bmcNMFWVersion = ".9.";
    private final static String bmcKCSBaseAddress = ".10.";
    private final static String bmcIntelPsysEnabled = ".12.";
    private final static String INT_TYPE = ",integer,";
    private final static String STR_TYPE = ",string,";
    private static final String PSYS_ENABLED_TRUE = "TRUE";

    /**
     * The field is read on each dump, so a factory set through setSysinfo applies from the next
     * call on.
     */
    private ISysInfoFactory mSysinfo = OSPlatform.getDefaultSysInfoFactory();

    /**
     * Write down the BMC information from IPMI.
     * Each BMC is numbered with the integers one ~ N.
     * After that the keys are sorted to handle the 10~19 sequence problem.
     *
     * @return SNMP message of this plugin with SORTED ASC.
     */
    @Override
    public String dumpSNMPMessage() {
        String snmpMsg = "";
        String[][] bmcs = null;

        try {
            // If getRecords throws, the loop never runs, and after the error is logged an empty
            // string goes to the sort.
            bmcs = mSysinfo.getRecords(SysInfoNameEnum.ipmi);
            int i = 1;
            for (String[] bmc : bmcs) {
                snmpMsg = StringUtil.apendStrings(snmpMsg, getBmcResult(bmc, i++));
            }
        } catch (SysInfoException e) {
            logger.error("Failed to get BMC MIB info.", e);
        }
        return OidUtil.toSortedSNMPMessage(snmpMsg);
    }

    /**
     * Joins up to five IPv6 address/prefix pairs from columns 25/27, 29/31, 33/35, 37/39 and
     * 41/43, separated by commas, e.g. "fe80::1/64,2001:db8::5/64" plus a newline. That closing
     * newline is added whenever any address is present.
     */
    private String collectIpv6Address(final String[] bmc) {
        String ipv6Address = "";
        if (!bmc[25].isEmpty()) {
            ipv6Address = StringUtil.apendStrings(ipv6Address, bmc[25], "/", bmc[27]);
        }
        if (!bmc[29].isEmpty()) {
            // The comma is added only when an earlier address is already present, so a lone
            // address in column 33 comes out without a leading comma.
            ipv6Address = StringUtil.apendStrings(ipv6Address, ipv6Address.isEmpty() ? "" : ",", bmc[29], "/", bmc[31]);
        }
        if (!bmc[33].isEmpty()) {
            ipv6Address = StringUtil.apendStrings(ipv6Address, ipv6Address.isEmpty() ? "" : ",", bmc[33], "/", bmc[35]);
        }
        if (!bmc[37].isEmpty()) {
            ipv6Address = StringUtil.apendStrings(ipv6Address, ipv6Address.isEmpty() ? "" : ",", bmc[37], "/", bmc[39]);
        }
        if (!bmc[41].isEmpty()) {
            ipv6Address = StringUtil.apendStrings(ipv6Address, ipv6Address.isEmpty() ? "" : ",", bmc[41], "/", bmc[43]);
        }
        if (!ipv6Address.isEmpty()) {
            ipv6Address = StringUtil.apendStrings(ipv6Address, "\n");
        }
        return ipv6Address;
    }

    /**
     * Reads columns 1 to 53 of one record, so the array must hold at least 54 entries. With fewer,
     * indexing throws ArrayIndexOutOfBoundsException, which dumpSNMPMessage does not catch.
     */
    private String getBmcResult(final String[] bmc, final int i) {
        String bmcResult = "";
        // The index row is emitted only when column 1, the IPMI revision, is non-empty, so a BMC
        // without it gets no index row but can still get other rows under its number.
        if (!bmc[1].isEmpty()) {
            bmcResult = StringUtil.apendStrings(bmcResult, BMC_OID, bmcIndex, i, INT_TYPE, i, "\n");
        }

        if (!bmc[1].isEmpty()) {
            // Rows are added in column order rather than suffix order (.5 comes before .2), and
            // the sort in dumpSNMPMessage orders them afterwards.
            bmcResult = StringUtil.apendStrings(bmcResult, BMC_OID, bmcIPMIRevision, i, STR_TYPE, bmc[1], "\n");
        }
        if (!bmc[3].isEmpty()) {
            bmcResult = StringUtil.apendStrings(bmcResult, BMC_OID, bmcIPv4Address, i, STR_TYPE, bmc[3], "\n");
        }
        if (!bmc[5].isEmpty()) {
            bmcResult = StringUtil.apendStrings(bmcResult, BMC_OID, bmcMacAddress, i, STR_TYPE, bmc[5], "\n");
        }
        if (!bmc[7].isEmpty()) {
            bmcResult = StringUtil.apendStrings(bmcResult, BMC_OID, bmcFirmwareType, i, STR_TYPE, bmc[7], "\n");
        }
        if (!bmc[9].isEmpty()) {
            bmcResult = StringUtil.apendStrings(bmcResult, BMC_OID, bmcVersion, i, STR_TYPE, bmc[9], "\n");
        }
        if (!bmc[13].isEmpty()) {
            bmcResult = StringUtil.apendStrings(bmcResult, BMC_OID, bmcNMRevision, i, STR_TYPE, bmc[13], "\n");
        }
        if (!bmc[15].isEmpty()) {
            bmcResult = StringUtil.apendStrings(bmcResult, BMC_OID, bmcNMFWVersion, i, STR_TYPE, bmc[15], "\n");
        }
        if (!bmc[17].isEmpty()) {
            bmcResult = StringUtil.apendStrings(bmcResult, BMC_OID, bmcKCSBaseAddress, i, STR_TYPE, bmc[17], "\n");
        }
        // Column 53 is sent as an integer: "true" in any case gives 1 and any other non-empty text
        // gives 0. For "FALSE" the row is <oid>.1.12.1,integer,0.
        if (!bmc[53].isEmpty()) {
            bmcResult = StringUtil.apendStrings(bmcResult, BMC_OID, bmcIntelPsysEnabled, i,
                    INT_TYPE, booleanStringConvertToInt(bmc[53]), "\n");
        }
        String ipv6 = collectIpv6Address(bmc);
        if (!ipv6.isEmpty()) {
            // No newline is appended here because collectIpv6Address already ends its text with
            // one. The whole comma-joined list is a single value, e.g.
            // <oid>.1.3.1,string,fe80::1/64,2001:db8::5/64.
            bmcResult = StringUtil.apendStrings(bmcResult, BMC_OID, bmcIPv6Address, i, STR_TYPE, ipv6);
        }
        return bmcResult;
    }

    /**
     * Sets sysinfo.
     *
     * @param aSysinfo the a sysinfo
     */
    void setSysinfo(ISysInfoFactory aSysinfo) {
        mSysinfo = aSysinfo;
    }

    /**
     * Handling the PsysEnabled field, it is TRUE, converts to 1.
     * Otherwise, converts to 0.
     *
     * @param value the value
     * @return int int
     */
    private static int booleanStringConvertToInt(String value) {
        // Case does not matter, so "true" and "True" both give 1, while "yes" or "1" give 0.
        if (PSYS_ENABLED_TRUE.equalsIgnoreCase(value)) {
            return 1;
        }
        return 0;
    }

}
