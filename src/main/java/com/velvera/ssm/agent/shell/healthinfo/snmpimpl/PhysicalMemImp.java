/*
 * Produces the physical memory table of an SNMP agent's data as OID,type,value lines, with one set
 * of lines per memory module. dumpSNMPMessage first runs initLogTable to load correctable and
 * uncorrectable ECC results from the BIOS log, then walks the memory records from the sysinfo
 * factory, skipping zero-capacity and ROM0 entries. Each remaining record is matched to its ECC
 * results by a bank-and-locator key, which sets its device status and error counts. The built
 * lines are returned after sorting by OidUtil.toSortedSNMPMessage.
 */
package com.velvera.ssm.agent.shell.healthinfo.snmpimpl;

import com.velvera.ssm.agent.shell.healthinfo.IConstants;
import com.velvera.ssm.agent.shell.healthinfo.ISNMPPlugin;
import com.velvera.ssm.agent.shell.healthinfo.OidUtil;
import com.velvera.ssm.common.bioslog.BiosLogCondition;
import com.velvera.ssm.dao.memory.internal.MemECCBean;
import com.velvera.ssm.dao.memory.internal.MemoryHealthPropertiesHandler;
import com.velvera.ssm.dao.memory.internal.MemoryInfoProvider;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.ISysInfoFactory;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.core.SysInfoException;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PhysicalMemImp implements ISNMPPlugin, IConstants {
    /**
     * Ends with a dot; each line adds the entry segment "1", a column suffix and the row number,
     * so the status of the second module is at PHYMEM_OID + "1.3.2".
     */
    protected static final String PHYMEM_OID =
            SNMPPluginEnum.PhysicalMem.getOid() + ".";

    /**
     * Column suffixes, each placed between the entry segment and the row number.
     */
    private static final String memoryTag = ".1";
    private static final String memoryDescription = ".2";
    private static final String memoryDeviceStatus = ".3";
    private static final String memoryBankLabel = ".4";
    private static final String memoryDeviceLocator = ".5";
    private static final String memoryModel = ".7";
    private static final String memoryManufacturerName = ".8";
    private static final String memoryPartNumberName = ".9";
    private static final String memorySerialNumberName = ".10";
    private static final String memoryCapacity = ".11";
    private static final String memoryDataWidth = ".12";
    private static final String memoryTotalWidth = ".13";
    private static final String memorySpeed = ".14";
    private static final String memoryErrorCount = ".15";
    private static final String memorySingleBitErrorCount = ".16";
    private static final String memoryMultiBitErrorCount = ".17";
    private static final String memoryManufacturerDate = ".20";
    private static final String memoryDeviceType = ".21";
    private static final String firmwareRevision = ".22";

    /**
     * BIOS log read by the memory info provider; a change takes effect at the next initLogTable
     * call.
     */
    private String mBiosLogPath = DEFAULT_BIOS_LOG_PATH;

    private MemoryInfoProvider mMemInfoProvider;
    /**
     * Correctable and uncorrectable ECC results, reloaded on every dump by initLogTable and
     * searched by key for each module.
     */
    private List<MemECCBean> mCECC;
    private List<MemECCBean> mUECC;
    private MemoryHealthPropertiesHandler mPropHandler = new MemoryHealthPropertiesHandler();

    /**
     * Source of the memory records and of the provider built in initLogTable.
     */
    private ISysInfoFactory mSysinfo = OSPlatform.getDefaultSysInfoFactory();
    /**
     * Runs one dump and discards the result.
     */
    public static void main(String[] args) {
        PhysicalMemImp main = new PhysicalMemImp();
        main.dumpSNMPMessage();
    }

    @Override
    public String dumpSNMPMessage() {
        // Reloads the ECC results before any record is read, so the lookups below see the current
        // BIOS log.
        initLogTable();
        StringBuffer snmpMsg = new StringBuffer();

        String headOID = PHYMEM_OID;

        String[][] pms = null;
        double capacity = 0D;
        // 1024 * 1024, used to scale the capacity column: a value of 8589934592 becomes 8192.
        long mb = 1024 * 1024L;
        String key = "";

        try {
            // Each record must have at least 38 columns, because indexes up to 37 are read.
            pms = mSysinfo.getRecords(SysInfoNameEnum.memory);

            // The row number advances only for emitted modules, so rows stay contiguous from 1
            // even when records are skipped.
            int i = 1;
            for (String[] pm : pms) {
                // An empty capacity column leaves capacity unchanged; after an emitted row it has
                // been reset to 0, so such a record is then skipped.
                if (!pm[17].equals("")) {
                    capacity = (double) Long.parseLong(pm[17]) / mb;
                }

                if (0D != capacity){
                    // A bank label of ROM0, in any letter case, is left out of the table.
                    if (!"ROM0".equalsIgnoreCase(pm[5])) {

                        // the ECC results are keyed by columns 5 and 7 of the record
                        key = pm[5].toUpperCase(Locale.ENGLISH)
                                + " " + pm[7].toUpperCase(Locale.ENGLISH);
                            // Keys are uppercased with Locale.ENGLISH so the default locale cannot
                            // alter letters; bank "p0" and locator "dimm a" give "P0 DIMM A",
                            // which must equal a bean key exactly. Counts and states stay 0 when
                            // no bean matches.
                            int sCnt = 0;
                            int mCnt = 0;
                            int sStatus = 0;
                            int mStatus = 0;

                            MemECCBean ceccBean = getMemCECCBean(key);
                            if (ceccBean != null) {
                                sCnt = ceccBean.getFailCount();
                                sStatus = ceccBean.getState();
                            }
                            MemECCBean ueccBean = getMemUECCBean(key);
                            if (ueccBean != null) {
                                mCnt = ueccBean.getFailCount();
                                mStatus = ueccBean.getState();
                            }

                            // Any nonzero sum of the two ECC states marks the module CRITICAL; it
                            // is OK only when both states are 0.
                            ExitCodeEnum state = (sStatus + mStatus) == 0 ? ExitCodeEnum.OK : ExitCodeEnum.CRITICAL;

                            // Text columns are emitted only when non-empty, so a module may lack
                            // some rows, while status and the three error counts are emitted for
                            // every module.
                            if (!pm[1].equals(""))
                                snmpMsg.append(headOID
                                        + "1" + memoryTag + "." + i + "," + "string" + "," + pm[1]
                                        + "\n");

                            if (!pm[3].equals(""))
                                snmpMsg.append(headOID
                                        + "1" + memoryDescription + "." + i + "," + "string" + ","
                                        + pm[3] + "\n");

                            snmpMsg.append(headOID
                                    + "1" + memoryDeviceStatus + "." + i + "," + "integer" + ","
                                    + state.getValue() + "\n");

                            if (!pm[5].equals(""))
                                snmpMsg.append(headOID
                                        + "1" + memoryBankLabel + "." + i + "," + "string" + ","
                                        + pm[5] + "\n");

                            if (!pm[7].equals(""))
                                snmpMsg.append(headOID
                                        + "1" + memoryDeviceLocator + "." + i + "," + "string" + ","
                                        + pm[7] + "\n");

                            //Memory Data
                            if (!pm[11].equals(""))
                                snmpMsg.append(headOID
                                        + "1" + memoryModel + "." + i + "," + "string" + ","
                                        + pm[11] + "\n");

                            if (!pm[13].equals(""))
                                snmpMsg.append(headOID
                                        + "1" + memoryManufacturerName + "." + i + "," + "string" + ","
                                        + pm[13] + "\n");

                            if (!pm[27].equals(""))
                                snmpMsg.append(headOID
                                        + "1" + memorySpeed + "." + i + "," + "string" + ","
                                        + pm[27] + "\n");

                            if (!pm[15].equals(""))
                                snmpMsg.append(headOID
                                        + "1" +  memoryPartNumberName + "." + i + "," + "string" + ","
                                        + pm[15] + "\n");

                            if (!pm[23].equals(""))
                                snmpMsg.append(headOID
                                        + "1" + memorySerialNumberName + "." + i + "," + "string" + ","
                                        + pm[23] + "\n");

                            // Capacity is truncated to an integer, so 1536.5 becomes 1536.
                            if (!pm[17].equals(""))
                                snmpMsg.append(headOID
                                        + "1" + memoryCapacity + "." + i + "," + "integer" + ","
                                        + (int) capacity + "\n");

                            // Widths get a " Bits" suffix, so a value of 64 is reported as the
                            // string "64 Bits".
                            if (!pm[19].equals(""))
                                snmpMsg.append(headOID
                                        + "1" + memoryDataWidth + "." + i + "," + "string" + ","
                                        + pm[19] + " Bits\n");

                            if (!pm[25].equals(""))
                                snmpMsg.append(headOID
                                        + "1" + memoryManufacturerDate + "." + i + "," + "string" + ","
                                        + pm[25] + "\n");

                            // Adding the int 1 to the String yields the same "1" segment as the
                            // quoted form used elsewhere.
                            if (!pm[35].equals(""))
                                snmpMsg.append(headOID
                                        + 1 + memoryDeviceType + "." + i + "," + "string" + ","
                                        + pm[35] + "\n");

                            if (!pm[21].equals(""))
                                snmpMsg.append(headOID
                                        + "1" + memoryTotalWidth + "." + i + "," + "string" + ","
                                        + pm[21] + " Bits\n");

                            // ECC error counts
                            snmpMsg.append(headOID
                                    + 1 + memoryErrorCount + "." + i + "," + "integer" + "," + (mCnt + sCnt) + "\n");
                            // The single-bit count comes from the correctable results and the
                            // multi-bit count from the uncorrectable ones; the total row above is
                            // their sum, so 3 and 1 give 4.
                            snmpMsg.append(headOID
                                    + 1 + memorySingleBitErrorCount + "." + i + "," + "integer" + "," + sCnt + "\n");
                            snmpMsg.append(headOID
                                    + 1 + memoryMultiBitErrorCount + "." + i + "," + "integer" + "," + mCnt + "\n");

                            // firmware revision
                            if (!pm[37].equals(""))
                                snmpMsg.append(headOID
                                        + 1 + firmwareRevision + "." + i + "," + "string" + ","
                                        + pm[37] + "\n");

                            i++;
                            // Capacity is reset after each emitted row, so that a following record
                            // with an empty capacity column is not emitted with this value.
                            capacity = 0D;
                        }
                    }
                }

        } catch (SysInfoException e) {
            // skipping
            e.printStackTrace();
        }

        // On a SysInfoException the stack trace is printed, and whatever lines were built before
        // it are still returned, sorted by OID.
        return OidUtil.toSortedSNMPMessage(snmpMsg.toString());
    }

    public ISysInfoFactory getSysinfo() {
        return mSysinfo;
    }

    /**
     * Package-private; the new factory supplies the records, and also the provider built at the
     * next dump.
     */
    void setSysinfo(ISysInfoFactory aSysinfo) {
        this.mSysinfo = aSysinfo;
    }

    /**
     * Builds a provider over the current factory and log path, then queries both ECC result lists
     * with the same condition map, where key "m" holds the correctable condition and "M" the
     * uncorrectable one.
     */
    private void initLogTable() {
        mMemInfoProvider = new MemoryInfoProvider(mSysinfo);
        mMemInfoProvider.setBiosLogPath(mBiosLogPath);

        Map<String, BiosLogCondition> map = new HashMap<String, BiosLogCondition>();
        map.put("m", new BiosLogCondition(mPropHandler.getCECCCondition()));
        map.put("M", new BiosLogCondition(mPropHandler.getUECCCondition()));
        mCECC = mMemInfoProvider.getMemCECCCheckResult(map);
        mUECC = mMemInfoProvider.getMemUECCCheckResult(map);
    }

    /**
     * Linear search that returns the first bean whose key equals the argument exactly, or null if
     * none does; it needs initLogTable to have filled mCECC first.
     */
    private MemECCBean getMemCECCBean(String aKeyName) {
        for (MemECCBean ecc : mCECC) {
            if (ecc.getKey().equals(aKeyName)) {
                return ecc;
            }
        }
        return null;
    }

    /**
     * Same search over the uncorrectable results in mUECC.
     */
    private MemECCBean getMemUECCBean(String aKeyName) {
        for (MemECCBean ecc : mUECC) {
            if (ecc.getKey().equals(aKeyName)) {
                return ecc;
            }
        }
        return null;
    }

    public String getBiosLogPath() {
        return mBiosLogPath;
    }

    void setBiosLogPath(String aBiosLogPath) {
        this.mBiosLogPath = aBiosLogPath;
    }

    /**
     * Replaces the source of the ECC conditions, which is read at the next initLogTable call.
     */
    public void setPropHandler(MemoryHealthPropertiesHandler aPropHandler) {
        this.mPropHandler = aPropHandler;
    }

}
