/*
 * Builds one six-value record per SMBIOS type 39 structure, holding only the FRU fields of a power
 * supply, with column names borrowed from SysPowerSupplyEnum. Unlike SysPowerSupplyInfo it extends
 * AbstractElementInfo directly and creates its own SystemSupportImpl instead of taking one. Every
 * value goes through fVal.
 */
package com.velvera.ssm.sysinfo.element.powersupply.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.core.impl.SystemSupportImpl;
import com.velvera.ssm.sysinfo.element.powersupply.IPsuFruInfo;
import com.velvera.ssm.sysinfo.element.powersupply.SysPowerSupplyEnum;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.table.Type39;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The FRU data of the power supplies (where, what, who made it, its serial, part and revision),
 * from their SMBIOS type 39 structures.
 */
public class PsuFruInfo extends AbstractElementInfo implements IPsuFruInfo {

    private static final String FAILED_TO_GET_PSU_FRU_INFORMATION = "Failed to get power supply FRU information.";
    private static Logger logger = LoggerFactory.getLogger(PsuFruInfo.class);

    /**
     * The order here must match the value array in getRecords: location, name, manufacturer,
     * serial, model part number, revision.
     */
    private static final String[] displayFields = {
        SysPowerSupplyEnum.LOCATION.getDisplayName(), SysPowerSupplyEnum.NAME.getDisplayName(),
        SysPowerSupplyEnum.MANUFACTURER.getDisplayName(), SysPowerSupplyEnum.SERIAL_NUMBER.getDisplayName(),
        SysPowerSupplyEnum.MODEL_PART_NUMBER.getDisplayName(), SysPowerSupplyEnum.REVISION.getDisplayName()
    };

    public PsuFruInfo() {
        // The support object is created here, so callers cannot supply another one.
        mSysInfoSupport = new SystemSupportImpl();
    }

    @Override
    public String[] getDisplayFields() {
        return displayFields.clone();
    }

    @Override
    public String[][] getRecords() {
        List<String[]> result = new LinkedList<String[]>();
        // Returns the empty result, through returnResult, when containsNullObject finds a missing
        // dependency.
        if (containsNullObject()) {
            return returnResult(result);
        }
        try {
            for (ISmBiosTable table : mSmBiosProvider.getTablesByType(39)) {
                Type39 type39 = (Type39) table;
                combineResult(result, new String[] {fVal(type39.getLocation()), fVal(type39.getDeviceName()),
                    fVal(type39.getManufacturer()), fVal(type39.getSerialNumber()), fVal(type39.getModelPartNumber()),
                    fVal(type39.getRevisionLevel())});
            }
        } catch (Exception e) {
            // A failure part way keeps the records already added; they are returned below.
            logger.error(FAILED_TO_GET_PSU_FRU_INFORMATION, e);
        }
        return returnResult(result);
    }
}
