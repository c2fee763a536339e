/*
 * Reads OEM strings on Linux by running dmidecode once at construction and parsing the stored
 * output on each getRecords call. execute takes the first DMI type 11 block (OEM Strings in
 * SMBIOS) and returns its "String 1" and "String 2" values as one record.
 */
package com.velvera.ssm.sysinfo.element.oemstring.impl;

import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.util.CommandShell;
import com.velvera.ssm.sysinfo.util.DMITypeInfo;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DmiOemStringInfo extends AbstractOemStringInfo implements ICommandParser
{
    private static final String FAILED_TO_GET_OEM_STRING_VIA_DMIDECODE = "Failed to get OEM String via dmidecode.";
    private static Logger logger = LoggerFactory.getLogger(DmiOemStringInfo.class);
    /**
     * Stays null when dmidecode gives empty output or the shell reports the command as not found;
     * execute then returns an empty result.
     */
    private String mDmiContent = null;

    public DmiOemStringInfo()
    {
        String content = CommandShell.execute("dmidecode");
        if (!content.isEmpty() && !content.contains("command not found"))
        {
            mDmiContent = content;
        }
    }

    public String[][] getRecords()
    {
        return execute(mDmiContent);
    }

    @Override
    public String[][] execute(String aContent)
    {
        List<String[]> result = new LinkedList<String[]>();
        if (null == aContent)
        {
            return returnResult(result);
        }

        try
        {
            DMITypeInfo dmiInfo = new DMITypeInfo(aContent);

            // Only the first type 11 block is read; when there is none, the result is empty.
            String[] dmiType11 = dmiInfo.getDMITypeInfoString(11);
            if (null == dmiType11 || 0 == dmiType11.length)
            {
                return returnResult(result);
            }

            String[] values = {
                dmiInfo.getValue(dmiType11[0], "String 1"), dmiInfo.getValue(dmiType11[0], "String 2"),
            };

            combineResult(result, values);
        }
        catch (Exception e)
        {
            // combineResult is the last step, so a parse failure is logged and an empty result is
            // returned.
            logger.error(FAILED_TO_GET_OEM_STRING_VIA_DMIDECODE, e);
        }

        return returnResult(result);
    }

    @Override
    public String getCommand()
    {
        return "dmidecode";
    }

    @Override
    public String getDescription()
    {
        return "Oem Strings(dmidecode) parser on Linux(RehHat and Suse) platform";
    }
}
