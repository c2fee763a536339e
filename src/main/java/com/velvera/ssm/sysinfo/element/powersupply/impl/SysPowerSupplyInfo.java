/*
 * Builds one fifteen-value record per SMBIOS type 39 structure, with values in SysPowerSupplyEnum
 * order so they line up with the inherited display fields. Text fields go through fVal, while
 * capacity, status and handles come straight from Type39.
 */
package com.velvera.ssm.sysinfo.element.powersupply.impl;

import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.table.Type39;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The system power supplies from SMBIOS type 39, one record per power supply, in the columns
 * dmidecode gives on Linux.
 */
public class SysPowerSupplyInfo extends AbstractSysPowerSupplyInfo {

    private static final String FAILED_TO_GET_SYSTEM_POWER_SUPPLY_INFORMATION = "Failed to get system power supply information.";
    private static Logger logger = LoggerFactory.getLogger(SysPowerSupplyInfo.class);

    public SysPowerSupplyInfo(ISysInfoSupport aSysInfoSupport) {
        mSysInfoSupport = aSysInfoSupport;
    }

    @Override
    public String[][] getRecords() {
        List<String[]> result = new LinkedList<String[]>();
        if (containsNullObject()) {
            return returnResult(result);
        }
        try {
            for (ISmBiosTable table : mSmBiosProvider.getTablesByType(39)) {
                Type39 type39 = (Type39) table;
                // The numeric power unit group is turned into text; offsets 0x10, 0x12 and 0x14
                // fill the input voltage probe, cooling device and input current probe handle
                // columns in that order; State is always empty and Health always "0" here.
                combineResult(result, new String[] {String.valueOf(type39.getPowerUnitGroup()),
                    fVal(type39.getLocation()), fVal(type39.getDeviceName()), fVal(type39.getManufacturer()),
                    fVal(type39.getSerialNumber()), fVal(type39.getAssetTagNumber()),
                    fVal(type39.getModelPartNumber()), fVal(type39.getRevisionLevel()),
                    type39.getMaxPowerCapacity(), type39.getStatus(), type39.getHandleAt(0x10),
                    type39.getHandleAt(0x12), type39.getHandleAt(0x14), "", "0"});
            }
        } catch (Exception e) {
            // Rows built before the failure are still returned.
            logger.error(FAILED_TO_GET_SYSTEM_POWER_SUPPLY_INFORMATION, e);
        }
        return returnResult(result);
    }
}
