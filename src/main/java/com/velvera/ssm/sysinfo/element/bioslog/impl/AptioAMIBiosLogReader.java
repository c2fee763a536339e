/*
 * Reads an Aptio AMI event log from the address given directly in the SMBIOS type 15 table, with
 * no header search. The start address comes from the access method address, the length from the
 * log area length, and the data offset from the header format. The bytes read there are handed to
 * DMIEventLogMgr for parsing.
 */
package com.velvera.ssm.sysinfo.element.bioslog.impl;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.bioslog.DMIEventLog;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.sysinfo.core.IPhysicalMem;
import com.velvera.ssm.sysinfo.core.impl.LinuxPhysicalMem;
import com.velvera.ssm.sysinfo.core.impl.WindowsPhysicalMem;
import com.velvera.ssm.sysinfo.element.bioslog.IBiosLogReader;
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.platform.SystemSmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.table.Type15;
import com.velvera.ssm.sysinfo.util.MemoryUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads Aptio (AMI) event log.
 *
 */
public final class AptioAMIBiosLogReader implements IBiosLogReader {
	
	/** An instance of SLF Logger */
	private Logger logger = LoggerFactory.getLogger(AMIBiosLogReader.class);

	/**
	 * Only header format 1 is given a header length; any other format starts the data at offset 0.
	 */
	private static int LOG_TYPE1_HEADER_LEN = 16;
	
	/**
	 * Stays null when the one-argument constructor finds no type 15 table, in which case find()
	 * returns an empty list.
	 */
	private Type15 mType15 = null;
	private IPhysicalMem mPhysicalMem = null;
	
	/**
	 * Uses the first SMBIOS type 15 table, if there is one.
	 */
	public AptioAMIBiosLogReader(IPhysicalMem aPhysicalMem) {
		
		mPhysicalMem = aPhysicalMem;
		// get DMI type 15 information
		ISmBiosProvider smBios = SystemSmBiosProvider.getInstance();	
		List<ISmBiosTable> dmiType15 = smBios.getTablesByType(15);
		if (null != dmiType15 && 0 != dmiType15.size()) {
			mType15 = (Type15)dmiType15.get(0);
		}
	}
	
	/**
	 * Rejects a missing type 15 table with InternalErrorException instead of failing later.
	 */
	public AptioAMIBiosLogReader(IPhysicalMem aPhysicalMem, Type15 aType15) {
		mPhysicalMem = aPhysicalMem;
		mType15 = aType15;
		
		if (null == mType15) {
			throw new InternalErrorException ("Fails to get DMI Type 15.");
		}
	}
	
	/**
	 * Picks the memory reader for the running platform and prints the number of records parsed.
	 */
	public static void main (String [] args) {
		IPhysicalMem physicalMem = (PlatformUtil.isLinux()) ? 
				new LinuxPhysicalMem(): new WindowsPhysicalMem();
		
		AptioAMIBiosLogReader logReader = new AptioAMIBiosLogReader(physicalMem);
		List<DMIEventLog> logs = logReader.find();
		
		System.out.println("Total " + logs.size() + " logs are found.");
	}
	
	@Override
	public List<DMIEventLog> find () {
		// No header search here; the address comes straight from type 15, so without it there
		// are no logs.
		if (null == mType15) {
			return new ArrayList<DMIEventLog>();
		}
		return this.parseElog();
	}
	
	/**
	 * Uses the type 15 data start offset rather than the header-format rule that the no-argument
	 * find applies.
	 */
	public List<DMIEventLog> find (long aLogBaseAddress, int aBiosSupportedNVRAM) {
		return this.parseElog(aLogBaseAddress
			, mType15.getLogDataStartOffset(), aBiosSupportedNVRAM);
	}
	
	private List<DMIEventLog> parseElog() {
		// Drops the first two characters before hex parsing, so "0x000F0000" would give 0xF0000.
		String logAccessAddress = mType15.getAccessMethodAddress().substring(2);
		long logStartAddress = Long.valueOf(logAccessAddress, 16); 
		// A log area length of 0 falls back to reading 65536 bytes.
		int biosSupportedNVRAM = (mType15.getLogAreaLength() != 0) ? 
			mType15.getLogAreaLength(): 65536; // 0x10000
		int logDataStartOffset = 0;
		
		// log header
		if (1 == mType15.getLogHeaderFormat()) {
			logDataStartOffset = LOG_TYPE1_HEADER_LEN;
		}
		
		return this.parseElog(logStartAddress, logDataStartOffset, biosSupportedNVRAM);
	}	
	
	private List<DMIEventLog> parseElog(long aLogBaseAddress, long aLogDataOffset
		, int aBiosSupportedNVRAM) {
		
		logger.debug("LOG baseAddress = {} ", MemoryUtil.displayAddress(aLogBaseAddress));
		logger.debug("LOG dataOffset = {} ", MemoryUtil.displayAddress(aLogDataOffset));
		
		// The header at the start of the log area is skipped by adding the data offset.
		long logStartAddress = aLogBaseAddress + aLogDataOffset;
		
		byte[] logBytes = mPhysicalMem.getBytes(logStartAddress, aBiosSupportedNVRAM);
		
		return DMIEventLogMgr.getInstance().parseLog(logBytes);
	}
}
