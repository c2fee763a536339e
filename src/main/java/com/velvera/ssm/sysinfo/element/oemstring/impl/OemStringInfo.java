/*
 * Reads the OEM strings from SMBIOS structures of type 11 and returns at most one two-column row.
 * When containsNullObject reports true, no table is read and the empty list goes through
 * returnResult.
 */
package com.velvera.ssm.sysinfo.element.oemstring.impl;

import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.table.Type11;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The OEM strings from the first SMBIOS type 11 structure: its first two strings, as dmidecode
 * gives them on Linux.
 */
public class OemStringInfo extends AbstractOemStringInfo {

    private static final String FAILED_TO_GET_OEM_STRING_INFORMATION = "Failed to get OEM string information.";
    private static Logger logger = LoggerFactory.getLogger(OemStringInfo.class);

    public OemStringInfo(ISysInfoSupport aSysInfoSupport) {
        mSysInfoSupport = aSysInfoSupport;
    }

    @Override
    public String[][] getRecords() {
        List<String[]> result = new LinkedList<String[]>();
        if (containsNullObject()) {
            return returnResult(result);
        }
        try {
            // The break after the first combine means later type 11 structures are ignored. An
            // empty table list leaves the result empty.
            for (ISmBiosTable table : mSmBiosProvider.getTablesByType(11)) {
                Type11 type11 = (Type11) table;
                List<String> strings = type11.getStrings();
                // Missing strings become "", so the row always has two columns: a structure with
                // one string s gives {s, ""}.
                combineResult(result, new String[] {strings.size() > 0 ? strings.get(0) : "",
                    strings.size() > 1 ? strings.get(1) : ""});
                break;
            }
        } catch (Exception e) {
            // A failure, including the cast of a table that is not a Type11, is logged. Whatever
            // was combined before it still goes out.
            logger.error(FAILED_TO_GET_OEM_STRING_INFORMATION, e);
        }
        return returnResult(result);
    }
}
