/*
 * Maps each SNMPPluginEnum constant to a new instance of the ISNMPPlugin implementation that
 * produces its table. createSNMPFactory builds a fresh object on every call, so callers never
 * share plugin state through it. Callers must handle the null returned for constants without an
 * implementation of their own.
 */
package com.velvera.ssm.agent.shell.healthinfo;

import com.velvera.ssm.agent.shell.healthinfo.snmpimpl.AgentImp;
import com.velvera.ssm.agent.shell.healthinfo.snmpimpl.BMCImpl;
import com.velvera.ssm.agent.shell.healthinfo.snmpimpl.BaseboardImp;
import com.velvera.ssm.agent.shell.healthinfo.snmpimpl.BiosImp;
import com.velvera.ssm.agent.shell.healthinfo.snmpimpl.ChassisImpl;
import com.velvera.ssm.agent.shell.healthinfo.snmpimpl.ComputerSystemImpl;
import com.velvera.ssm.agent.shell.healthinfo.snmpimpl.DmiEventLogImpl;
import com.velvera.ssm.agent.shell.healthinfo.snmpimpl.HealthImp;
import com.velvera.ssm.agent.shell.healthinfo.snmpimpl.PhysicalMemImp;
import com.velvera.ssm.agent.shell.healthinfo.snmpimpl.PowerSupplyImpl;
import com.velvera.ssm.agent.shell.healthinfo.snmpimpl.ProcessorIODImpl;
import com.velvera.ssm.agent.shell.healthinfo.snmpimpl.ProcessorImp;
import com.velvera.ssm.agent.shell.healthinfo.snmpimpl.RaidImp;
import com.velvera.ssm.agent.shell.healthinfo.snmpimpl.SNMPPluginEnum;
import com.velvera.ssm.agent.shell.healthinfo.snmpimpl.SmartDiskImp;

/**
 * Makes the SNMP table of an SNMPPluginEnum.
 */
public class SNMPFactory {

	private SNMPFactory() {
	}

	/**
	 * @return null for the OIDs that another table writes (the health status and message come
	 *         with HealthInfo, the RAID BBU, VD and PD tables with RAID) and for OS, which has no
	 *         table
	 */
	public static ISNMPPlugin createSNMPFactory(SNMPPluginEnum aPlugin) {
		// Switching on a null aPlugin throws NullPointerException before any case is reached.
		switch (aPlugin) {
			case HealthInfo:
				return new HealthImp();
			case AGENT:
				return new AgentImp();
			case PROCESSOR:
				return new ProcessorImp();
			case PhysicalMem:
				return new PhysicalMemImp();
			case SMARTHD:
				return new SmartDiskImp();
			case BIOS:
				return new BiosImp();
			case BASEBOARD:
				return new BaseboardImp();
			case DMI_EVENT_LOG:
				return new DmiEventLogImpl();
			case RAID:
				return new RaidImp();
			case BMC:
				return new BMCImpl();
			case POWER_SUPPLY:
				return new PowerSupplyImpl();
			case CHASSIS:
				return new ChassisImpl();
			case COMPUTER_SYSTEM:
				return new ComputerSystemImpl();
			case PROCESSOR_IOD_CAP:
				return new ProcessorIODImpl();
			// Every constant not listed in a case, including any later added to the enum, falls
			// here and yields null rather than an exception, so a new table needs its own case.
			default:
				return null;
		}
	}
}
