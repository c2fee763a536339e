package com.velvera.ssm.agent.shell.healthinfo;

import com.velvera.ssm.common.Consts;

import java.io.File;

/**
 * Constants of the health command line and its SNMP tables.
 */
public interface IConstants {

	/**
	 * The BIOS event log: one record a line, as DMIEventLog writes it. The processor, memory and
	 * DMI event log tables and the memory DAO read it.
	 */
	String DEFAULT_BIOS_LOG_PATH = Consts.SD5_CACHE_PATH + File.separator + "bioslog";
}
