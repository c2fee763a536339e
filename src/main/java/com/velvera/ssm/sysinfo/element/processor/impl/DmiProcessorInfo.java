/*
 * Reads processor rows from dmidecode output. The constructor runs dmidecode once and keeps its
 * text, and getRecords and getSystemType both parse that saved text, while execute can parse any
 * text it is given. Each SMBIOS type 4 entry that passes the ID check becomes one row of twenty
 * values, which is handed to combineResult.
 */
package com.velvera.ssm.sysinfo.element.processor.impl;

import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.element.processor.ProcessorEnum;
import com.velvera.ssm.sysinfo.util.CommandShell;
import com.velvera.ssm.sysinfo.util.DMITypeInfo;
import com.velvera.ssm.sysinfo.util.SysInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DmiProcessorInfo extends AbstractProcessor implements ICommandParser {
    private static final Logger LOGGER = LoggerFactory.getLogger(DmiProcessorInfo.class);
    private static final String FAILED_TO_GET_PROCESSOR_INFORMATION = "Failed to get processor information.";
    /**
     * Stays null when dmidecode gives no output or reports that the command was not found, so
     * later parsing receives null.
     */
    private String mDmiContent = null;

    public DmiProcessorInfo(){
        String content = CommandShell.execute("dmidecode");
        if(!content.isEmpty() && !content.contains("command not found") )
        {
            mDmiContent = content;
        }
    }

    @Override
    public String[][] execute(String aContent) {
        List<String[]> result = new ArrayList<>();
        // Null content, as when the constructor kept no output, yields the empty result from
        // returnResult.
        if (null == aContent) return returnResult(result);
        try {
            DMITypeInfo dmiInfo = new DMITypeInfo(aContent);
            String[] dmiItem4 = dmiInfo.getDMITypeInfoString(4);
            if (null == dmiItem4 || 0 == dmiItem4.length) return returnResult(result);
            for (int i = 0; i < dmiItem4.length; i++) {
                // Spaces are removed so the ID can be compared against the constant in isNullCPU
                // as one unbroken string; matching entries produce no row.
                String processorId = dmiInfo.getValue(dmiItem4[i], "ID").replace(" ", "");
                if (isNullCPU(processorId)) {
                    continue;
                }
                String processorVersion = dmiInfo.getValue(dmiItem4[i], ProcessorEnum.VERSION);
                String socket = dmiInfo.getValue(dmiItem4[i], ProcessorEnum.SOCKET_DESIGNATION);
                String currentSpeed = dmiInfo.getValue(dmiItem4[i], "Current Speed");
                String maxSpeed = dmiInfo.getValue(dmiItem4[i], "Max Speed");
                String manufacturer = dmiInfo.getValue(dmiItem4[i], ProcessorEnum.MANUFACTURER);
                String family = dmiInfo.getValue(dmiItem4[i], "Family");
                String signature = dmiInfo.getValue(dmiItem4[i], "Signature");
                String coreCount = dmiInfo.getValue(dmiItem4[i], ProcessorEnum.CORE_COUNT);
                String coreEnabled = dmiInfo.getValue(dmiItem4[i], ProcessorEnum.CORE_ENABLED);
                String threadCount = dmiInfo.getValue(dmiItem4[i], ProcessorEnum.THREAD_COUNT);
                currentSpeed = SysInfoUtil.trimSpeedUint(currentSpeed);
                maxSpeed = SysInfoUtil.trimSpeedUint(maxSpeed);
                // Position decides the column. For example, version V with current speed S after
                // trimSpeedUint gives the name "V CPU S". The second column joins manufacturer,
                // family and signature with single spaces. Columns this source has no data for
                // stay empty.
                String[] values =
                        new String[] {
                                processorVersion + " CPU " + currentSpeed,
                                manufacturer + " " + family + " " + signature,
                                socket,
                                processorVersion,
                                "",
                                processorId,
                                manufacturer,
                                currentSpeed,
                                maxSpeed,
                                "",
                                "",
                                "",
                                "",
                                coreCount,
                                coreEnabled,
                                threadCount,
                                "",
                                "0",
                                "",
                                ""};
                combineResult(result, values);
            }
        } catch (Exception e) {
            // Any exception stops parsing, and rows added before it are still returned.
            LOGGER.error(FAILED_TO_GET_PROCESSOR_INFORMATION, e);
        }
        return returnResult(result);
    }

    /**
     * Classifies the machine from the first type 4 entry. Family F with getTotalCount() of 2 gives
     * "F based Server", and with a count of 1 gives "F based PC". A family containing "itanium" in
     * any letter case is classed as Server whatever the count.
     */
    public String getSystemType() {
        String strSystemType = "";
        try {
            DMITypeInfo dmiInfo = new DMITypeInfo(mDmiContent);
            String[] dmiItem4 = dmiInfo.getDMITypeInfoString(4);
            if (0 != dmiItem4.length) {
                String family = dmiInfo.getValue(dmiItem4[0], "Family").trim();
                strSystemType = family + " based ";
                if (-1 != family.toLowerCase(Locale.ENGLISH).indexOf("itanium") || getTotalCount() > 1) {
                    strSystemType += "Server";
                } else {
                    strSystemType += "PC";
                }
            }
        } catch (Exception e) {
        }
        // Empty when there were no type 4 entries or when parsing threw; the exception is dropped
        // without logging.
        return strSystemType;
    }

    @Override
    public String getCommand() {
        return "dmidecode";
    }

    @Override
    public String getDescription() {
        return "Processor(dmidecode) parser on Linux(RehHat and Suse) platform";
    }

    /**
     * Parses the text saved at construction, so repeated calls do not rerun dmidecode.
     */
    public String[][] getRecords() {
        return execute(mDmiContent);
    }

    private boolean isNullCPU(String aProcessorId) {
        return "0000000000000000".equals(aProcessorId);
    }
}
