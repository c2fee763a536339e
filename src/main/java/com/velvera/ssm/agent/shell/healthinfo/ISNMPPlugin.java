package com.velvera.ssm.agent.shell.healthinfo;

/**
 * One table of the agent's SNMP MIB (SNMPPluginEnum names the tables, SNMPFactory makes them).
 */
public interface ISNMPPlugin extends IConstants {

	/**
	 * @return one "OID,type,value" line per value, each ending with a line feed; the OID is
	 *         relative to the vendor's enterprise OID, the type is string or integer
	 */
	String dumpSNMPMessage();
}
