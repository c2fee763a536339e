/*
 * Describes the BIOS table for BaseSystemInfo, which does the fetching and the row building. It
 * names the bios system-info element, the table OID, each JSON field's OID column, which fields
 * are integers, and which field's column carries the 1-based record number.
 */
package com.velvera.ssm.agent.shell.healthinfo.snmpimpl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;

import java.util.LinkedHashMap;

/**
 * The type Bios imp.
 */
public class BiosImp extends BaseSystemInfo {

    @Override
    public LinkedHashMap<String, String> getKeyOID() {
        // Field names such as "Release Date" and "Backup Version" must match the JSON record keys
        // exactly; fields that a record lacks or leaves empty get no row.
        LinkedHashMap<String, String> keys = new LinkedHashMap<String, String>();
        keys.put("systemBIOSIndex", "1");
        keys.put("systemBIOSChassisIndex", "2");
        keys.put("systemBIOSStateCapabilities", "3");
        keys.put("systemBIOSStateSettings", "4");
        keys.put("systemBIOSStatus", "5");
        keys.put("systemBIOSSize", "6");
        keys.put("Release Date", "7");
        keys.put("Version", "8");
        keys.put("systemBIOSStartingAddress", "9");
        keys.put("systemBIOSEndingAddress", "10");
        keys.put("Manufacturer", "11");
        keys.put("systemBIOSCharacteristics", "12");
        keys.put("systemBIOSCharacteristicsExt1", "13");
        keys.put("systemBIOSCharacteristicsExt2", "14");
        keys.put("systemBIOSSerialNumber", "15");
        keys.put("Backup Version", "16");
        keys.put("Golden Version", "17");
        keys.put("Staging Version", "18");
        keys.put("UFFN", "19");
        keys.put("MCU Capsule Version", "20");
        keys.put("Staging MCU Capsule Version", "21");
        return keys;
    }

    @Override
    public LinkedHashMap<String, String> getKeyType() {
        LinkedHashMap<String, String> types = new LinkedHashMap<String, String>();
        types.put("systemBIOSChassisIndex", "integer");
        types.put("systemBIOSIndex", "integer");
        return types;
    }

    @Override
    public String getOIDTable() {
        return SNMPPluginEnum.BIOS.getOid();
    }

    @Override
    public SysInfoNameEnum getSysInfoNameEnum() {
        return SysInfoNameEnum.bios;
    }

    @Override
    public String getUniqueKey() {
        // Besides any value the record holds for this key, the base class adds a row under column
        // 1 whose value is the record's 1-based position.
        return "systemBIOSIndex";
    }

}
