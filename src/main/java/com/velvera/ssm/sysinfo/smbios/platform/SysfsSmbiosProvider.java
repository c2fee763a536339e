/*
 * Reads SMBIOS data from the kernel's sysfs export: the whole structure table from the DMI file
 * and the entry point from smbios_entry_point. The entry point's leading anchor picks between the
 * 2.x and 3.x entry-point classes. A read failure or unknown anchor is raised as
 * ReadSmbiosFailException, which lets the provider factory fall back to reading memory.
 */
package com.velvera.ssm.sysinfo.smbios.platform;

import com.velvera.ssm.common.io.FileUtilities;
import com.velvera.ssm.sysinfo.smbios.SMBios3EntryPoint;
import com.velvera.ssm.sysinfo.smbios.SMBiosEntryPoint;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SysfsSmbiosProvider extends SystemSmBiosProvider {

	private static final Logger LOGGER = LoggerFactory.getLogger(SysfsSmbiosProvider.class);

	private static final String SYSFS_ROOT_PATH = "/sys/firmware/dmi/tables";

	private static final String SYSFS_TABLE_PATH = SYSFS_ROOT_PATH + "/DMI";

	private static final String SYSFS_POINT_PATH = SYSFS_ROOT_PATH + "/smbios_entry_point";

	private static final String SMBIOS_VERSIOB_SM = "_SM_";

	private static final String SMBIOS_VERSIOB_SM3 = "_SM3_";

	private static FileUtilities fileUtil = FileUtilities.get();

	private enum SmbiosVersion {
		SM, SM3, UNKNOWN
	}

	@Override
	protected void retrieveRawData() {
		LOGGER.info("Read SMBIOS data from sysfs.");
		try {
			// This file holds the table bytes alone, so no address or length from the entry point
			// is needed.
			mSmBiosRawData = fileUtil.readAllBytes(SYSFS_TABLE_PATH);
		} catch (IOException e) {
			LOGGER.error("Failed to read SMBIOS data from sysfs.", e);
			throw new ReadSmbiosFailException();
		}
	}

	@Override
	public SMBiosEntryPoint getSMBiosEntryPoint() {
		LOGGER.info("Read SMBIOS entry point from sysfs.");

		byte[] rawEntryPointData = null;
		try {
			rawEntryPointData = fileUtil.readAllBytes(SYSFS_POINT_PATH);
		} catch (IOException e) {
			LOGGER.error("Failed to read SMBIOS entry point from sysfs.", e);
			throw new ReadSmbiosFailException();
		}

		switch (parseSmbiosVersion(rawEntryPointData)) {
		case SM:
			return new SMBiosEntryPoint(rawEntryPointData);
		case SM3:
			return new SMBios3EntryPoint(rawEntryPointData);
		default:
			// Decoded as ASCII so the unmatched anchor is readable in the log.
			String errorLog = new String(rawEntryPointData, StandardCharsets.US_ASCII);
			LOGGER.error("Unknown SMBIOS version. Raw data of entry point: {}", errorLog);
			throw new ReadSmbiosFailException();
		}
	}

	/**
	 * "_SM3_" does not start with "_SM_" because its fourth byte is '3', so the test order doesn't
	 * matter. Any other start, including an empty file, gives UNKNOWN.
	 */
	private static SmbiosVersion parseSmbiosVersion(byte[] rawEntryPointData) {
		String entryPointString = new String(rawEntryPointData, StandardCharsets.US_ASCII);
		if (entryPointString.startsWith(SMBIOS_VERSIOB_SM)) {
			return SmbiosVersion.SM;
		} else if (entryPointString.startsWith(SMBIOS_VERSIOB_SM3)) {
			return SmbiosVersion.SM3;
		} else {
			return SmbiosVersion.UNKNOWN;
		}
	}

	static class ReadSmbiosFailException extends RuntimeException {
		private static final long serialVersionUID = 1L;
	}

}
