/*
 * Chooses and caches one process-wide SMBIOS provider. On Windows it uses WMI. On other systems it
 * uses the sysfs reader unless a system property disables it or its entry point cannot be read,
 * falling back to the /dev/mem reader. Subclasses supply retrieveRawData and getSMBiosEntryPoint,
 * and each instance calls init from its constructor.
 */
package com.velvera.ssm.sysinfo.smbios.platform;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.SMBiosEntryPoint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The operating system of this system does not specify a class. It will return
 * instance of the system you are currently using.
 * 
 */
public abstract class SystemSmBiosProvider extends AbstractSmBiosProvider {
	private static final String SD5_SMBIOS_SYSFSDISABLE = "sd5.smbios.sysfsdisable";

	private static final Logger LOGGER = LoggerFactory.getLogger(SystemSmBiosProvider.class);

	private static ISmBiosProvider mDefaultProvider = null;

	public SystemSmBiosProvider() {
		init();
	}

	/**
	 * Synchronized so concurrent first calls build only one provider; later calls return the
	 * cached one.
	 */
	public static synchronized ISmBiosProvider getInstance() {
		if (null == mDefaultProvider) {
			if (PlatformUtil.isWindows()) {
				mDefaultProvider = new WMISmBiosProvider();
			} else {
				mDefaultProvider = getLinuxProvider();
			}
		}
		return mDefaultProvider;
	}

	private static ISmBiosProvider getLinuxProvider() {
		if (isSysfsDisabled()) {
			return new LinuxJnaSmBiosProvider();
		}

		ISmBiosProvider smbiosProvider = null;
		try {
			smbiosProvider = new SysfsSmbiosProvider();
			// Reading the entry point now means an unreadable sysfs export is caught before the
			// provider is cached.
			SMBiosEntryPoint sysfsEntryPoint = smbiosProvider.getSMBiosEntryPoint();
			if (sysfsEntryPoint == null) {
				smbiosProvider = new LinuxJnaSmBiosProvider();
			}
		} catch (SysfsSmbiosProvider.ReadSmbiosFailException ex) {
			smbiosProvider = new LinuxJnaSmBiosProvider();
		}
		return smbiosProvider;
	}

	private static boolean isSysfsDisabled() {
		// Only "true", in any letter case, disables sysfs; a missing or other value leaves it
		// enabled.
		String isSysfsDisabled = System.getProperty(SD5_SMBIOS_SYSFSDISABLE, "false");
		LOGGER.info("The property {} is {}.", SD5_SMBIOS_SYSFSDISABLE, isSysfsDisabled);
		return Boolean.parseBoolean(isSysfsDisabled);
	}

	abstract protected void retrieveRawData();

	@Override
	abstract public SMBiosEntryPoint getSMBiosEntryPoint();

}
