/*
 * Turns each power supply record from the default system-info factory into SNMP lines and returns
 * them as one sorted message. dumpSNMPMessage fetches the powersupply records and numbers them
 * from 1 in record order. getPowreSupplyResult then emits one line for each non-empty field, keyed
 * by the table OID, a column suffix and that number. The factory is held per instance and can be
 * swapped through setSysinfo before a dump.
 */
package com.velvera.ssm.agent.shell.healthinfo.snmpimpl;

import com.velvera.ssm.agent.shell.healthinfo.ISNMPPlugin;
import com.velvera.ssm.agent.shell.healthinfo.OidUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.ISysInfoFactory;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.core.SysInfoException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PowerSupplyImpl implements ISNMPPlugin
{
    private static Logger logger = LoggerFactory.getLogger (PowerSupplyImpl.class);
    
    /**
     * Base of every emitted OID. Each line appends a column suffix such as ".3." and then the row
     * number, e.g. PS_OID + ".3." + 2 for the device name of the second record.
     */
    protected static final String PS_OID = SNMPPluginEnum.POWER_SUPPLY.getOid () + ".1";

    private static final String powerSupplyUnitGroup = ".1.";
    private static final String powerSupplyLocation = ".2.";
    private static final String powerSupplyDeviceName = ".3.";
    private static final String powerSupplyManufacturer = ".4.";
    private static final String powerSupplySerialNumber = ".5.";
    private static final String powerSupplyAssetTagNumber = ".6.";
    private static final String powerSupplyModelPartNumber = ".7.";
    private static final String powerSupplyMaxPowerCapacity = ".8.";
    private static final String powerSupplyRevisionLevel = ".9.";
    
    /**
     * Type tags placed between the OID and the value, so a line carries the OID, the type and the
     * value separated by commas.
     */
    private static final String INT_TYPE = ",integer,";
    private static final String STR_TYPE = ",string,";

    private ISysInfoFactory mSysinfo = OSPlatform.getDefaultSysInfoFactory ();

    @Override
    public String dumpSNMPMessage ()
    {
	String snmpMsg = "";
	String[][] pws = null;

	try
	{
	    pws = mSysinfo.getRecords (SysInfoNameEnum.powersupply);

	    int i = 1;
	    for (String[] pw : pws)
	    {
		snmpMsg = StringUtil.apendStrings (snmpMsg, getPowreSupplyResult (pw, i));
		i++;
	    }
	}
	catch (SysInfoException e)
	{
	    // If getRecords throws, no record is read and an empty string goes to the sorter.
	    logger.error ("Failed to get power supply MIB info.", e);
	}

	return OidUtil.toSortedSNMPMessage (snmpMsg);
    }

    /**
     * Reads only the odd positions 1 to 17 of the record, so each record needs at least 18 entries
     * and those entries must not be null. An empty field is left out of the result rather than
     * sent as an empty value. The revision level takes position 15 and the maximum capacity takes
     * position 17. Only the unit group is tagged as an integer.
     */
    private String getPowreSupplyResult (String[] pw, int i)
    {
	String pwResult = "";

	if (!pw[1].isEmpty ())
	    pwResult = StringUtil.apendStrings (pwResult, PS_OID, powerSupplyUnitGroup, i, INT_TYPE, pw[1], "\n");

	if (!pw[3].isEmpty ())
	    pwResult = StringUtil.apendStrings (pwResult, PS_OID, powerSupplyLocation, i, STR_TYPE, pw[3], "\n");

	if (!pw[5].isEmpty ())
	    pwResult = StringUtil.apendStrings (pwResult, PS_OID, powerSupplyDeviceName, i, STR_TYPE, pw[5], "\n");

	if (!pw[7].isEmpty ())
	    pwResult = StringUtil.apendStrings (pwResult, PS_OID, powerSupplyManufacturer, i, STR_TYPE, pw[7], "\n");

	if (!pw[9].isEmpty ())
	    pwResult = StringUtil.apendStrings (pwResult, PS_OID, powerSupplySerialNumber, i, STR_TYPE, pw[9], "\n");

	if (!pw[11].isEmpty ())
	    pwResult = StringUtil.apendStrings (pwResult, PS_OID, powerSupplyAssetTagNumber, i, STR_TYPE, pw[11], "\n");

	if (!pw[13].isEmpty ())
	    pwResult = StringUtil.apendStrings (pwResult, PS_OID, powerSupplyModelPartNumber, i, STR_TYPE, pw[13], "\n");

	if (!pw[15].isEmpty ())
	    pwResult = StringUtil.apendStrings (pwResult, PS_OID, powerSupplyRevisionLevel, i, STR_TYPE, pw[15], "\n");

	if (!pw[17].isEmpty ())
	    pwResult = StringUtil.apendStrings (pwResult, PS_OID, powerSupplyMaxPowerCapacity, i, STR_TYPE, pw[17], "\n");

	return pwResult;
    }

    /**
     * Replaces the factory that later dumpSNMPMessage calls on this instance read from.
     */
    void setSysinfo (ISysInfoFactory aSysinfo)
    {
	mSysinfo = aSysinfo;
    }
}
