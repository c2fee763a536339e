/*
 * Finds an AMI BIOS event log in physical memory and passes its bytes to DMIEventLogMgr for
 * parsing. The no-argument find gets the BIOS block size and supported NVRAM size from
 * AMIBIOSHeader, places the log region just below the 4 GiB boundary, and adds the type 15 log
 * data offset. The log header is first tried at two fixed candidates, then searched for across the
 * whole region in 16-byte steps. Records are read from just after the header, for the supported
 * NVRAM size in bytes. An unresolved signature address, a zero size, a missing type 15 table or no
 * header found all yield an empty list.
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
 * Reads AMI event log.
 *
 */
public final class AMIBiosLogReader implements IBiosLogReader {
	
	// fixed offsets from the log start at which the log header ends
	private static String MEM_OFFSET_1="C000";
	private static String MEM_OFFSET_2="B000";
	/**
	 * A header is recognised only by its first byte matching this value.
	 */
	public static final byte[] LogHeaderSignature = {0x01};
	/**
	 * Also the step used by findLogHeader, so headers are only looked for on 16-byte boundaries.
	 */
	public static final int LOG_HEADER_LENGTH = 16;
	
    /** An instance of SLF Logger */
	private Logger logger = LoggerFactory.getLogger(AMIBiosLogReader.class);
	/**
	 * Stays null when the one-argument constructor finds no type 15 table; find() then returns an
	 * empty list from parseElog.
	 */
	private Type15 mType15 = null;
	private IPhysicalMem mPhysicalMem = null;
	
	/**
	 * Uses the first SMBIOS type 15 table, if any, as the source of the log data offset.
	 */
	public AMIBiosLogReader(IPhysicalMem aPhysicalMem) {
		mPhysicalMem = aPhysicalMem;
		// get DMI type 15 information
		ISmBiosProvider smBios = SystemSmBiosProvider.getInstance();	
		List<ISmBiosTable> dmiType15 = smBios.getTablesByType(15);
		if (null != dmiType15 && 0 != dmiType15.size()) {
			mType15 = (Type15)dmiType15.get(0);
		}
	}
	
	/**
	 * Unlike the other constructor, rejects a missing type 15 table up front with
	 * InternalErrorException.
	 */
	public AMIBiosLogReader(IPhysicalMem aPhysicalMem, Type15 aType15) {
		mPhysicalMem = aPhysicalMem;
		mType15 = aType15;
		
		if (null == mType15) {
			throw new InternalErrorException ("Fails to get DMI Type 15.");
		}
	}
	
	/**
	 * Picks the Linux or Windows memory reader from the running platform and prints how many log
	 * records were parsed.
	 */
	public static void main (String [] args) {
		IPhysicalMem physicalMem = (PlatformUtil.isLinux()) ? 
				new LinuxPhysicalMem(): new WindowsPhysicalMem();
		
		AMIBiosLogReader logReader = new AMIBiosLogReader(physicalMem);
		List<DMIEventLog> logs = logReader.find();
		
		System.out.println("Total " + logs.size() + " logs are found.");	
	}
	
	@Override
	public List<DMIEventLog> find () {
		// A signature address of 0 is taken to mean AMIBIOSHeader has not been resolved yet, so
		// the lookup runs once and later calls reuse it.
		if (0L == AMIBIOSHeader.getSignatureAddress()) {
			AMIBIOSHeader.findLogBaseAddress();
		}
		
		logger.debug("BiosHeaderInformation = {} "
			, AMIBIOSHeader.getBiosHeaderInformation());				
		logger.debug("BiosSectionInformation = {}"
			, AMIBIOSHeader.getBiosSectionInformation());
		
		// -1 after the lookup means no AMI header was found, so there is nothing to read.
		if (-1L == AMIBIOSHeader.getSignatureAddress()) {
			return new ArrayList<DMIEventLog>();
		}
		
		return this.parseElog();
	}
	
	/**
	 * Skips the AMIBIOSHeader lookup and uses the caller's base address and length, but still
	 * needs a type 15 table for the data offset.
	 */
	public List<DMIEventLog> find (long aLogBaseAddress, int aBiosSupportedNVRAM) {
		return this.parseElog(aLogBaseAddress
			, mType15.getLogDataStartOffset(), aBiosSupportedNVRAM);
	}
	
	private List<DMIEventLog> parseElog() {
		long biosBlockSize = AMIBIOSHeader.getBiosBlockSize();
		long biosSupportedNVRAM = AMIBIOSHeader.getBiosSupportedNVRAM();
		
		// Both sizes are needed to place the log, so a zero in either returns an empty list before
		// any memory is read.
		if ((0L == biosBlockSize) || (0L == biosSupportedNVRAM)) {

			return new ArrayList<DMIEventLog>();
		}
		
		logger.debug("ROMImageSize = {} ", AMIBIOSHeader.getROMImageSize());
		// The region ends at 0x100000000; with a block size of 0x10000 and NVRAM of 0x10000 the
		// log starts at 0xFFFE0000.
		long logStartAddress = Long.valueOf("100000000", 16) - biosBlockSize - biosSupportedNVRAM;
		if (null == mType15) {
			return new ArrayList<DMIEventLog>();
		}
		//Use mType15 offset for getting log data offset.
		return this.parseElog(logStartAddress
			, mType15.getLogDataStartOffset(), (int)biosSupportedNVRAM);
	}	
	
	/**
	 * Returns whatever DMIEventLogMgr parses from the record bytes, or an empty list if no header
	 * signature is found.
	 */
	private List<DMIEventLog> parseElog(long aLogBaseAddress, long aLogDataOffset
		, int aBiosSupportedNVRAM) {
				
		logger.info("LOG baseAddress = {} ", MemoryUtil.displayAddress(aLogBaseAddress));
		logger.info("LOG dataOffset = {} ", MemoryUtil.displayAddress(aLogDataOffset));
		// All three search strategies measure from this address.
		long logStartAddress = aLogBaseAddress + aLogDataOffset;
		long logHeaderAddress = -1;  // real log header address
		long logRecordAddress = -1;  // real log record address
		byte [] dataWithFixedRange = null;
		int found = -1;
		
		// read 16 bytes at the candidate log header addresses
		
		{
			long searchingStart = logStartAddress;

			// 1. look for the log header at the fixed offsets
			logHeaderAddress = searchingStart + Long.valueOf(MEM_OFFSET_1, 16) - LOG_HEADER_LENGTH;
			// First candidate: the 16 bytes ending at offset 0xC000, e.g. 0xFFFE0000 + 0xC000 -
			// 0x10 = 0xFFFEBFF0.
			dataWithFixedRange = mPhysicalMem.getBytes(logHeaderAddress, LOG_HEADER_LENGTH);
			
			// On a 16-byte read only index 0 is checked, so a hit returns 0 and logHeaderAddress
			// is already correct.
			if ( -1 == (found = this.findLogHeader(dataWithFixedRange))) {
				logHeaderAddress = searchingStart + Long.valueOf(MEM_OFFSET_2, 16) - LOG_HEADER_LENGTH;
				dataWithFixedRange = mPhysicalMem.getBytes(logHeaderAddress, LOG_HEADER_LENGTH);
				
				if(-1 == (found = this.findLogHeader(dataWithFixedRange))) { 
					// 2. searching range with BIOS Supported NVRAM
					// If we cannot find log header in fixed ranges, the logHeaderAddress will be searched 
					// in full searching range. 
					
					int size = aBiosSupportedNVRAM + Integer.valueOf(MEM_OFFSET_1, 16);
					// The scan covers NVRAM plus 0xC000 bytes, so the returned index is an offset
					// from logStartAddress.
					byte[] dataWithSearchRange = mPhysicalMem.getBytes(logStartAddress, size);

					found = this.findLogHeader(dataWithSearchRange);
					if ( -1 == found) {
						logger.error("Fails to find BIOS log header from memory [{}]."
							, MemoryUtil.displayAddress(logStartAddress));
						
						return new ArrayList<DMIEventLog>();
					} else {
						logHeaderAddress = logStartAddress + found;
						logger.debug("Find BIOS log header by seaching range.");	
					}
				} else {
					logger.debug("Find BIOS log header by using fixed range [{}]."
						, MEM_OFFSET_2);	
				}
			} else {
				logger.debug("Find BIOS log header by using fixed range [{}]."
					, MEM_OFFSET_1);	
			}
		}

		// Records begin right after the 16-byte header whichever way the header was found.
		logRecordAddress = logHeaderAddress + LOG_HEADER_LENGTH;
		logger.info("LOG record Address = {} ", MemoryUtil.displayAddress(logRecordAddress));
		
		// Reads exactly the supported NVRAM size in bytes from the record start.
		byte[] logBytes = mPhysicalMem.getBytes(logRecordAddress, aBiosSupportedNVRAM);
		
		return DMIEventLogMgr.getInstance().parseLog(logBytes);
	}
	
	/**
	 * Looks for the log header signature at every 16-byte boundary.
	 * @param aData memory to search
	 * @return offset of the log header, or -1 if not found
	 */
	private int findLogHeader(byte [] aData) {
		int found = -1;
		
		// Checks the first byte of each 16-byte block and stops at the first match; trailing bytes
		// shorter than a block are still checked at their first index.
		for (int i=0; i<aData.length; i+=LOG_HEADER_LENGTH) {
			if (aData[i] == LogHeaderSignature[0]) {
				found = i;
				break;
			}
		}
		
		return found;
	}
}
