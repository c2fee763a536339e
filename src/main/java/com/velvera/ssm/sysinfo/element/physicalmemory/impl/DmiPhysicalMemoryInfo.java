/*
 * Builds physical memory rows from dmidecode output. The constructor runs dmidecode once and keeps
 * the text only when it is non-empty and lacks "command not found". getRecords then parses that
 * stored text, so every call reports what was captured at construction. execute picks out the DMI
 * type 17 (memory device) sections through DMITypeInfo, skips flash devices and maps each
 * remaining section onto a fixed-position 19-column row, with getSpeed and getDisplayWidth
 * normalising the speed and width fields. Parse errors are logged, and the rows built before the
 * failure are still returned.
 */
package com.velvera.ssm.sysinfo.element.physicalmemory.impl;

import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.element.physicalmemory.PhysicalMemoryEnum;
import com.velvera.ssm.sysinfo.util.CommandShell;
import com.velvera.ssm.sysinfo.util.DMITypeInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DmiPhysicalMemoryInfo extends AbstractPhysicalMemoryInfo
    implements ICommandParser 
{
    private static Logger logger = LoggerFactory.getLogger(DmiPhysicalMemoryInfo.class);
    private static final String FAILED_TO_GET_PHYSICAL_MEMORY_VIA_DMIDECODE = "Failed to get physical memory information via dmidecode.";

    
    private static final String CONFIGURED_CLOCK_SPEED = "Configured Clock Speed";
    private static final String CONFIGURED_MEMORY_SPEED = "Configured Memory Speed";
    private static final String DMI_MEMORY_DEVICE_TYPE = "Type";
    private static final String DMI_FIRMWARE_VERSION = "Firmware Version";

    /**
     * Null when dmidecode gave nothing usable; execute then returns an empty result.
     */
    private String mDmiContent = null;

    public DmiPhysicalMemoryInfo()
    {
        String content = CommandShell.execute("dmidecode");
        if (!content.isEmpty() && !content.contains("command not found"))
        {
            mDmiContent = content;
        }
    }
    
    @Override
    public String[][] execute(String aContent)
    {
        String[] values = null;        
        List<String[]> result = new LinkedList<String[]>();

        if (null == aContent)
        {
            return returnResult(result);
        }

        try
        {
            DMITypeInfo dmiInfo = new DMITypeInfo(aContent);      
            String[] dmiItem17 = dmiInfo.getDMITypeInfoString(17);
            if (null == dmiItem17 || 0 == dmiItem17.length)
            {
                return returnResult(result);
            }

            // Counts only non-flash devices, so names stay contiguous: for sections DIMM, Flash,
            // DIMM the rows are "Physical Memory 0" and "Physical Memory 1".
            int num = 0;
            for (int i = 0; i < dmiItem17.length; i++)
            {
                if (dmiInfo.getValue(dmiItem17[i], DMI_MEMORY_DEVICE_TYPE).trim().equalsIgnoreCase("Flash"))
                {
                    continue; //skip lines with flash memory match
                }

                Pair<String, String> mfgDatePair;
                String mfgDate = "";

                // Only the second element of the pair from getManufacturerNDate is used, and it
                // fills the manufacture date column.
                String manufacturerNDate = dmiInfo.getValue(dmiItem17[i], PhysicalMemoryEnum.TAG);
                mfgDatePair = getManufacturerNDate(manufacturerNDate);
                mfgDate = mfgDatePair.getSecond();

                // Columns are positional: inserting or moving an entry shifts every later column.
                // Size is converted to a byte count by Converter.toBytes and stored as a decimal
                // string, and the sixteenth column is always "0".
                values = new String[]
                {
                    "Physical Memory " + num,
                    "Physical Memory", 
                    dmiInfo.getValue(dmiItem17[i], PhysicalMemoryEnum.BANK_LOCATOR),
                    dmiInfo.getValue(dmiItem17[i], PhysicalMemoryEnum.LOCATOR),
                    "", 
                    "",
                    dmiInfo.getValue(dmiItem17[i], PhysicalMemoryEnum.MANUFACTURER), 
                    dmiInfo.getValue(dmiItem17[i], PhysicalMemoryEnum.PART_NO), 
                    String.valueOf(Converter.toBytes(dmiInfo.getValue(dmiItem17[i], PhysicalMemoryEnum.SIZE))),
                    getDisplayWidth(dmiInfo.getValue(dmiItem17[i], PhysicalMemoryEnum.DATA_WIDTH)),
                    getDisplayWidth(dmiInfo.getValue(dmiItem17[i],PhysicalMemoryEnum.TOTAL_WIDTH)),
                    dmiInfo.getValue(dmiItem17[i], PhysicalMemoryEnum.SERIAL_NO), 
                    mfgDate,
                    getSpeed(dmiItem17[i], dmiInfo), 
                    "", 
                    "0",
                    "", 
                    dmiInfo.getValue(dmiItem17[i], DMI_MEMORY_DEVICE_TYPE),
                    dmiInfo.getValue(dmiItem17[i], DMI_FIRMWARE_VERSION),
                };  
                num++;
                combineResult(result, values);
            }

        }
        catch (Exception e)
        {
            logger.error(FAILED_TO_GET_PHYSICAL_MEMORY_VIA_DMIDECODE, e);
        }
        
        return returnResult(result);
    }
    

    /**
     * Prefers a configured speed over the rated one. It looks for the Configured Clock Speed label
     * anywhere in the section text, then Configured Memory Speed, and only then falls back to the
     * plain speed field.
     */
    private String getSpeed(String memoryItem, DMITypeInfo dmiInfo)
    {
        if (memoryItem.contains(CONFIGURED_CLOCK_SPEED))
        {
            return dmiInfo.getValue(memoryItem, CONFIGURED_CLOCK_SPEED);
        }
        else if (memoryItem.contains(CONFIGURED_MEMORY_SPEED))
        {
            return dmiInfo.getValue(memoryItem, CONFIGURED_MEMORY_SPEED);
        }
        else
        {
            return dmiInfo.getValue(memoryItem, PhysicalMemoryEnum.SPEED);
        }
    }

    
    /**
     * The data width is expected as 'XX bits' or 'unknown'.
     * Returns the XX part before 'bits', or an empty string for 'unknown'
     * or any value without 'bits'.
     * @param aDataWith
     * @return String
     */
    private String getDisplayWidth(String aDataWith)
    {
        // Lowercasing with a fixed English locale keeps the "unknown" and "bits" checks
        // independent of the default locale; "64 Bits" becomes "64".
        String dataWidth = aDataWith.toLowerCase(Locale.ENGLISH);
        return !dataWidth.equals("unknown") && -1 != dataWidth.indexOf("bits")
                ? dataWidth.substring(0, dataWidth.indexOf("bits")).trim()
                : "";
    }


    @Override
    public String getCommand()
    {
        return "dmidecode";
    }


    @Override
    public String getDescription()
    {
        return "PhysicalMemory(dmidecode) parser on Linux(RehHat and Suse) platform";
    }


    /**
     * Parses the output captured by the constructor and does not rerun dmidecode.
     */
    public String[][] getRecords()
    {
        return execute(this.mDmiContent);
    }
}
