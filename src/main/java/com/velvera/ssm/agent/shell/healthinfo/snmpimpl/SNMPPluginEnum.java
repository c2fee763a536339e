/*
 * Lists the plugin tables of the health-info SNMP dump, each pairing a short name with the OID
 * suffix under which that table's rows are written. getOid supplies the suffix, which RaidImp uses
 * for its four tables, and parseString finds a constant by its short name.
 */
package com.velvera.ssm.agent.shell.healthinfo.snmpimpl;

public enum SNMPPluginEnum{
    /**
     * Short names mix letter case, so parseString needs the exact spelling, for example "smarthd"
     * but "RAID".
     */
    HealthInfo        ("healthInfo",   "2.1.1"),
    HEALTHINFO_STATUS  ("HEALTHINFO_STATUS", "2.2"),
    HEALTHINFO_MSG   ("HEALTHINFO_MSG", "2.3"),
    AGENT             ("AGENT",        "100.1.1"),
    PROCESSOR         ("processor",    "100.1.2"),
    PhysicalMem       ("physicalMem",  "100.1.3"),
    SMARTHD           ("smarthd",      "100.1.4"),
    BIOS              ("bios",         "100.1.5"),
    BASEBOARD         ("baseboard",    "100.1.6"),
    OS                ("os",           "100.1.7"),
    DMI_EVENT_LOG     ("DMI_EVENT_LOG","100.1.8"),
    RAID              ("RAID",         "100.1.9"),
    RAID_BBU          ("RAID_BBU",     "100.1.10"),
    RAID_VD           ("RAID_VD",      "100.1.11"),
    RAID_PD           ("RAID_PD",      "100.1.12"),
    BMC               ("bmc",          "100.1.13"),
    POWER_SUPPLY      ("powerSupply",  "100.1.14"),
    CHASSIS           ("chassis",      "100.1.15"),
    COMPUTER_SYSTEM   ("system",       "100.1.16"),
    PROCESSOR_IOD_CAP   ("PROCESSOR_IOD_CAP",       "100.1.17");

    private final String mShortname;
    private final String mOid;
 
    SNMPPluginEnum(final String shortname, final String oid) {
    	mShortname        = shortname;
    	mOid        = oid;
    }

    public String getOid() {
        return mOid;
    }

    public String getName() {
        return mShortname;
    }

    /**
     * Scans the constants in order, comparing short names with case-sensitive equals. It returns
     * the first match, or null when none matches, which includes a null value.
     */
    public static SNMPPluginEnum parseString(final String value){
       final SNMPPluginEnum[] values = values();
       SNMPPluginEnum result = null;
       for( SNMPPluginEnum e : values) {
    	   if( e.getName().equals(value) ) {
    		   result = e;
    		   break;
    	   }
        }
        return result;
    }
}
