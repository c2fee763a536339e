/*
 * Reads the SMBIOS tables through the inherited provider and yields at most one record, holding
 * the first string of the first type 12 structure. The constructor only stores the support object;
 * the inherited containsNullObject check then gives an empty result when it reports something
 * missing. Failures are logged, and whatever was collected is returned.
 */
package com.velvera.ssm.sysinfo.element.syscfgopt.impl;

import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.table.Type12;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The system configuration options from the first SMBIOS type 12 structure: its first option, as
 * dmidecode gives it on Linux.
 */
public class SysCfgOptionInfo extends AbstractSysCfgOptionInfo {

    private static final String FAILED_TO_GET_SYSTEM_CONFIGURATION_OPTION_INFORMATION = "Failed to get system configuration option information.";
    private static Logger logger = LoggerFactory.getLogger(SysCfgOptionInfo.class);

    public SysCfgOptionInfo(ISysInfoSupport aSysInfoSupport) {
        mSysInfoSupport = aSysInfoSupport;
    }

    @Override
    public String[][] getRecords() {
        List<String[]> result = new LinkedList<String[]>();
        if (containsNullObject()) {
            return returnResult(result);
        }
        try {
            for (ISmBiosTable table : mSmBiosProvider.getTablesByType(12)) {
                // If the provider returns something other than Type12 here, the ClassCastException
                // is caught below and no record results.
                Type12 type12 = (Type12) table;
                List<String> options = type12.getStrings();
                // A structure without strings still gives one record, with an empty value.
                combineResult(result, new String[] {options.isEmpty() ? "" : options.get(0)});
                // The break keeps only the first type 12 structure even when several exist.
                break;
            }
        } catch (Exception e) {
            logger.error(FAILED_TO_GET_SYSTEM_CONFIGURATION_OPTION_INFORMATION, e);
        }
        return returnResult(result);
    }
}
