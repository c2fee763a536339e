/*
 * Reads SMBIOS type 17 and type 20 tables from the inherited provider and turns each kept type 17
 * entry into one row of strings in the parent's heading order. The SMBIOS version from the entry
 * point decides the unit appended to the speed. Type 20 entries supply the row position by
 * matching handles. Failures are logged, and the method returns whatever rows it has gathered.
 */
package com.velvera.ssm.sysinfo.element.physicalmemory.impl;

import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.SMBiosEntryPoint;
import com.velvera.ssm.sysinfo.smbios.table.Type17;
import com.velvera.ssm.sysinfo.smbios.table.Type20;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PhysicalMemoryInfo extends AbstractPhysicalMemoryInfo {

	private static final String FAILED_TO_GET_PHYSICAL_MEMORY_INFORMATION = "Failed to get physical memory information.";
	private static Logger logger = LoggerFactory.getLogger(PhysicalMemoryInfo.class);

	public PhysicalMemoryInfo(ISysInfoSupport aSysInfoSupport) {
		mSysInfoSupport = aSysInfoSupport;
	}

	@Override
	public String[][] getRecords() {
		List<String[]> result = new LinkedList<>();
		// When containsNullObject reports a missing object, the result is built from an empty list
		// without reading any tables.
		if(containsNullObject())
		{
			return returnResult(result);
		}

		String[] values = null;
		int num = 0;
		try {
			ISmBiosProvider smBios = mSmBiosProvider;
			List<ISmBiosTable> dmiType17s = smBios.getTablesByType(17);
			List<ISmBiosTable> dmiType20s = smBios.getTablesByType(20);

			// A null entry point throws here and lands in the catch below before any row is added.
			SMBiosEntryPoint entryPoint = Objects.requireNonNull(smBios.getSMBiosEntryPoint(), "SMBIOS entry point must not be null.");
			int majorVer = 0;
			int minorVer = 0;
			// Non-numeric version parts leave both numbers at 0, which makes getSpeed return the
			// speed without a unit.
			if (StringUtils.isNumeric(entryPoint.getSMBiosMajorVersion()) &&
					StringUtils.isNumeric(entryPoint.getSMBiosMinorVersion())) {
				majorVer = Integer.valueOf(entryPoint.getSMBiosMajorVersion());
				minorVer = Integer.valueOf(entryPoint.getSMBiosMinorVersion());
			}

			for (ISmBiosTable dmiType17 : dmiType17s)
			{
				Type17 type17 = (Type17) dmiType17;


				// The configured speed is preferred; the plain speed is used only when that
				// Optional is empty.
				String speed = getSpeed(
						type17.getConfiguredSpeed().orElseGet(() -> type17.getSpeed()),
						majorVer,
						minorVer);

				// Entries of memory type 9 get no row and do not use up a tag number.
				if( type17.getMemoryType() == 9) {
					continue;
				}

				// Only the date half of the asset tag split is used; the manufacturer column comes
				// straight from the table.
				String manufacturerNDate = fVal(type17.getAssetTag());
				Pair<String, String> mfgDatePair = getManufacturerNDate(manufacturerNDate);
				String mfgDate = mfgDatePair.getSecond();

				/*
				 * You can get total sum of physical memory capacity by
				 * iterating each physical memory tag
				 * e.g. Physical Memory 0,1,2,3...
				 */
				values = new String[]{
						"Physical Memory " + num,
						"Physical Memory",
						fVal(type17.getBankLocator()),
						fVal(type17.getDeviceLocator()),
						getPositionInRow(type17, dmiType20s),
						"",
						type17.getManufacturer(),
						fVal(type17.getPartNumber()),
						String.valueOf( Converter.toBytes(type17.getSize())) ,
						fVal(type17.getDataWidth()),
						fVal(type17.getTotalWidth()),
						fVal(type17.getSerialNumber()),
						mfgDate,
						fVal(speed),
						"",
						"0",
						"",
						fVal(type17.getMemoryTypeString()),
						fVal(type17.getFirmwareVersion()) };

				// The values follow the parent's heading order: model, state and memory type stay
				// empty, and health is fixed at "0". num grows only for kept entries, giving the
				// tags "Physical Memory 0", "Physical Memory 1" and so on without gaps.
				combineResult(result, values);
				num++;
			}

		} catch (Exception e) {
			// Any exception, such as a failed cast or parse, ends the loop, and the method then
			// returns whatever result already holds.
			logger.error(FAILED_TO_GET_PHYSICAL_MEMORY_INFORMATION, e);
		}

		return returnResult(result);
	}

	/**
	 * Returns the row position from the first type 20 entry whose memory device handle equals this
	 * type 17 handle, or "" when none matches. Entries that fail the cast or the lookup are
	 * skipped.
	 */
	private String getPositionInRow(Type17 aType17, List<ISmBiosTable> aDmiType20s) {

		Type20 type20 = null;
		String position = "";

		for (ISmBiosTable dmiType20 : aDmiType20s) {
			try {
				type20 = (Type20) dmiType20;
				if (aType17.getHandle() != type20.getMemoryDeviceHandle())
				{
					continue;
				}

				position = type20.getPartitionRowPosition();
			} catch (Exception e) {
				continue;
			}

			break;
		}

		return position;
	}

	/**
	 * Leaves the speed unchanged when it contains "Unknown" or the major version is 0. A major
	 * version of at least 3 with a minor version of at least 1 gets " MT/s", and anything else
	 * gets " MHz". So "2400" becomes "2400 MT/s" at version 3.2 and "2400 MHz" at version 2.8.
	 */
	private String getSpeed(String aSpeed, int aMajor, int aMinor) {
		if (aSpeed.indexOf("Unknown") > -1 || 0 == aMajor) {
			return aSpeed;
		} else {
			if (aMajor >= 3 && aMinor >= 1) {
				return StringUtil.apendStrings(aSpeed, " MT/s");
			} else {
				return StringUtil.apendStrings(aSpeed, " MHz");
			}
		}
	}

}
