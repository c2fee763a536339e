/*
 * Builds one string-array row for each SMBIOS type 4 (processor) table whose processor ID has at
 * least one non-zero byte, placing values at fixed column positions and using blank or constant
 * placeholders for columns it does not read. The L2 cache column is filled by scanning the type 7
 * tables for the handle the processor table references and decoding that table's installed size.
 * An exception anywhere in the scan is logged and ends the loop, and the rows already combined
 * into the list are still returned.
 */
package com.velvera.ssm.sysinfo.element.processor.impl;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.table.Type4;
import com.velvera.ssm.sysinfo.smbios.table.Type7;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessorInfo extends AbstractProcessor {

    private static Logger logger = LoggerFactory.getLogger(ProcessorInfo.class);

    private static final String FAILED_TO_GET_PROCESSOR_INFORMATION = "Failed to get processor information.";

    public ProcessorInfo(ISysInfoSupport aSysInfoSupport) {
        mSysInfoSupport = aSysInfoSupport;
    }

    @Override
    public String[][] getRecords() {
        List<String[]> result = new ArrayList<>();
        // When the guard reports a missing dependency, the method returns early through
        // returnResult with the still-empty list, before the provider is touched.
        if (containsNullObject()) return returnResult(result);

        String[] values = null;
        try {
            ISmBiosProvider smBios = mSmBiosProvider;
            // SMBIOS type 4: processor information
            List<ISmBiosTable> dmiType4 = smBios.getTablesByType(4);

            Type4 type4 = null;

            // A null or empty table list adds no rows, so the method returns an empty array.
            if (null != dmiType4 && 0 != dmiType4.size()) {
                for (int i = 0; i < dmiType4.size(); i++) {
                    // The cast assumes every type 4 entry is a Type4. A mismatch throws into the
                    // outer catch, which also skips any tables after it.
                    type4 = (Type4) dmiType4.get(i);

                    // Tables whose ID bytes are all zero produce no row.
                    if (!isNullCPU(type4.getProcessorID())) {
                        // Column positions matter: each index corresponds to the field named in
                        // its trailing comment. Columns that are not read stay empty, and the
                        // temperature pair is fixed at "0" and "false".
                        values = new String[]{
                            type4.getName(), // Name
                            type4.getDescription(), // Description
                            fVal(type4.getSocketDesignation()), // SocketDesignation
                            fVal(type4.getProcessorVersion()), // ProcessorVersion
                            "", // ProcessorName
                            getHandledProcessorIDString(type4.getProcessorID()), // ProcessorID
                            fVal(type4.getProcessorManufacturer()), // ProcessorManufacturer
                            Short.toString(type4.getCurrentSpeed()), // CurrentClockSpeed
                            Short.toString(type4.getMaxSpeed()), // MaxClockSpeed
                            "", // ProcessorArchitecture
                            "", // Family
                            getL2Cache(type4.getL2CacheHandle()), // L2Cache
                            "", // L3Cache
                            type4.getCoreCountString(), // NormalCoreCount
                            type4.getCoreEnabledString(), // EnabledCoreCount
                            type4.getThreadCountString(), //ThreadCount
                            
                            "", // TXT
                            "0", // OperatingTemperature
                            "false", // OperatingTemperatureValid
                            "" // UpgradeMethod
                        };
                        combineResult(result, values);
                    }
                }
            }
        } catch (Exception e) {
            logger.error(FAILED_TO_GET_PROCESSOR_INFORMATION, e);
        }

        // The array length equals the number of rows combined.
        return result.toArray(new String[result.size()][]);
    }

    /**
     * Joins each byte's ByteUtil.toHexString form with single spaces and puts none after the last
     * byte. An empty array gives "".
     */
    private String getHandledProcessorIDString(byte[] id) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < id.length; i++) {
            sb.append(ByteUtil.toHexString(id[i]));
            if (i != id.length - 1) {
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    /**
     * Returns the decoded size of the first type 7 table whose handle matches, or "" when none
     * does.
     */
    private String getL2Cache(Short aL2CacheHandle) {
        Type7 type7 = null;
        ISmBiosProvider smBios = mSmBiosProvider;
        // SMBIOS type 7: cache information
        List<ISmBiosTable> dmiType7s = smBios.getTablesByType(7);
        for (ISmBiosTable dmiType7 : dmiType7s) {
            try {
                type7 = (Type7) dmiType7;

                // The boxed handle is unboxed here inside the try. If it is null, each iteration
                // fails and is caught, so the result is "".
                if (type7.getHandle() != aL2CacheHandle) {
                    continue;
                }

                // Bit 15 set means the size is given in 64K granularity
                int size = type7.getInstalledSize() & 0x7FFF;
                if ((type7.getInstalledSize() & 0x8000) == 0x8000) {
                    size *= 64;
                }

                return Integer.toString(size);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Returns true for an empty array as well as for an all-zero one.
     */
    private boolean isNullCPU(byte[] aProcessorId) {

        boolean isNull = true;
        for (byte aByte : aProcessorId) {
            if (0 != aByte) {
                isNull = false;
                break;
            }
        }
        return isNull;
    }
}
