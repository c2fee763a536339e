/*
 * Runs dmidecode once at construction and keeps its text; getRecords hands that cached text to
 * execute, which picks out the SMBIOS type 39 (system power supply) entries and turns each usable
 * one into a row of fifteen strings. If the command could not be run, the cached text stays null
 * and execute returns the empty result from returnResult. Parse errors are logged, and any rows
 * gathered before the error are still returned.
 */
package com.velvera.ssm.sysinfo.element.powersupply.impl;

import com.velvera.ssm.common.health.SensorNameUtil;
import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.element.powersupply.SysPowerSupplyEnum;
import com.velvera.ssm.sysinfo.util.CommandShell;
import com.velvera.ssm.sysinfo.util.DMITypeInfo;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DmiSysPowerSupplyInfo extends AbstractSysPowerSupplyInfo
                                       implements ICommandParser 
{    
    private static final String FAILED_TO_GET_SYSTEM_POWER_SUPPLY_VIA_DMIDECODE = 
                                    "Failed to get system power supply information " +
                                    "via dmidecode.";
    private static Logger logger = LoggerFactory.getLogger(DmiSysPowerSupplyInfo.class);
    private String mDmiContent = null;
    
    /**
     * Output that is empty or mentions "command not found" is treated as no dmidecode; the field
     * then stays null and every later getRecords yields an empty result.
     */
    public DmiSysPowerSupplyInfo() {
        String content = CommandShell.execute("dmidecode");
        if (!content.isEmpty() && !content.contains("command not found"))
            mDmiContent = content;
    }
    
    /**
     * Parses the snapshot taken in the constructor, so repeated calls give the same rows and never
     * rerun dmidecode.
     */
    public String[][] getRecords() {
        return execute(mDmiContent);
    }

    @Override
    public String[][] execute(String aContent) {
        List<String[]> result = new LinkedList<String[]>();
        String[] values;       
        if (null == aContent)
            return returnResult(result);
        
        try {
            
            DMITypeInfo dmiInfo = new DMITypeInfo(aContent);        
            String[] dmiType39 = dmiInfo.getDMITypeInfoString(39);            
            if (null == dmiType39 || 0 == dmiType39.length)  
                return returnResult(result);
            
            for (int i = 0; i < dmiType39.length; i++) {
                String powerName = dmiInfo.getValue(dmiType39[i], "Name"); 
                // Entries whose Name fails SensorNameUtil.isDeviceAvailable are dropped entirely
                // rather than returned with blank fields.
                if (SensorNameUtil.isDeviceAvailable(powerName)) {
                    // Column order is fixed: Name sits third, between location and manufacturer,
                    // and the last two columns are always the constants empty string and "0", not
                    // values read from dmidecode.
                    values = new String[]{
                        dmiInfo.getValue(dmiType39[i], SysPowerSupplyEnum.UNIT_GROUP),
                        dmiInfo.getValue(dmiType39[i], SysPowerSupplyEnum.LOCATION),
                        powerName,
                        dmiInfo.getValue(dmiType39[i], SysPowerSupplyEnum.MANUFACTURER),
                        dmiInfo.getValue(dmiType39[i], SysPowerSupplyEnum.SERIAL_NUMBER),
                        dmiInfo.getValue(dmiType39[i], "Asset Tag"),
                        dmiInfo.getValue(dmiType39[i], SysPowerSupplyEnum.MODEL_PART_NUMBER),
                        dmiInfo.getValue(dmiType39[i], "Revision"),
                        dmiInfo.getValue(dmiType39[i], SysPowerSupplyEnum.MAX_POWER_CAPACITY),
                        dmiInfo.getValue(dmiType39[i], SysPowerSupplyEnum.CHARACTERISTICS),
                        dmiInfo.getValue(dmiType39[i], SysPowerSupplyEnum.INPUT_VOLTAGE_PROBE_HANDLE),
                        dmiInfo.getValue(dmiType39[i], SysPowerSupplyEnum.COOLING_DEVICE_HANDLE),                  
                        dmiInfo.getValue(dmiType39[i], SysPowerSupplyEnum.INPUT_CURRENT_PROBE_HANDLE),
                        "",
                        "0"
                    };
                    combineResult(result, values);
                }
            }                
        }     
        catch (Exception e) {
            logger.error(FAILED_TO_GET_SYSTEM_POWER_SUPPLY_VIA_DMIDECODE, e);
        }
        return returnResult(result);
    }

    @Override
    public String getCommand() {
        return "dmidecode";
    }

    @Override
    public String getDescription() {
        return "system power supply(dmidecode) parser on Linux(RehHat and Suse) platform";
    }
}
