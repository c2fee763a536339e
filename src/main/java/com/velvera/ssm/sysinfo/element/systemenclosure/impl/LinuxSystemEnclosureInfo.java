/*
 * Builds chassis records from SMBIOS type 3 structures and falls back to DmiSystemEnclosureInfo
 * only when that gives none, including when support objects are missing or the read fails.
 * getRecords is the entry point; getSmBiosRecords never throws but logs and returns what it
 * gathered.
 */
package com.velvera.ssm.sysinfo.element.systemenclosure.impl;

import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.table.Type3;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The chassis on Linux: one record per SMBIOS type 3 structure, in the columns
 * DmiSystemEnclosureInfo fills; from dmidecode only when SMBIOS gives nothing.
 */
public class LinuxSystemEnclosureInfo extends AbstractSystemEnclosureInfo {

    private static Logger logger = LoggerFactory.getLogger(LinuxSystemEnclosureInfo.class);

    public LinuxSystemEnclosureInfo(ISysInfoSupport aSysInfoSupport) {
        mSysInfoSupport = aSysInfoSupport;
    }

    @Override
    public String[][] getRecords() {
        String[][] result = getSmBiosRecords();
        if (0 == result.length) {
            // A fresh fallback instance is made on each call, and its records replace the empty
            // result unchanged.
            result = new DmiSystemEnclosureInfo().getRecords();
        }
        logger.debug("{} chassis found.", result.length);
        return result;
    }

    private String[][] getSmBiosRecords() {
        List<String[]> result = new LinkedList<String[]>();
        if (containsNullObject()) {
            return returnResult(result);
        }

        try {
            for (ISmBiosTable table : mSmBiosProvider.getTablesByType(3)) {
                Type3 type3 = (Type3) table;
                // Values follow the display columns: the caption is fixed, Model and Part Number
                // stay empty, the lock shows as "TRUE" or "FALSE", and the OEM value is printed as
                // eight hex digits after 0x, so 0x1234 gives "0x00001234".
                String[] values = {
                    "System Enclosure",
                    fVal(type3.getVersion()),
                    fVal(type3.getManufacturer()),
                    type3.isLockPresent() ? "TRUE" : "FALSE",
                    "",
                    "",
                    fVal(type3.getSerialNumber()),
                    fVal(type3.getAssetTag()),
                    type3.getBootupStateString(),
                    type3.getChassisType(),
                    String.format("0x%08X", type3.getOEMdefined())
                };
                combineResult(result, values);
            }
        } catch (Exception e) {
            // A failure partway keeps the structures already added, so a partial list still counts
            // as a result and suppresses the dmidecode fallback.
            logger.error("Fails to get chassis.", e);
        }
        return returnResult(result);
    }
}
