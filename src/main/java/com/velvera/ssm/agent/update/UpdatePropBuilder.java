/*
 * Fills the update context's file, service and process lists and its update type from a bootstrap
 * properties file, using the keys for the current platform. When the file is missing, or any step
 * of reading it fails, all of those values are overwritten with built-in platform defaults. build
 * must be called with the context to fill. The default constructor's path is relative, so it
 * resolves against the process working directory.
 */
package com.velvera.ssm.agent.update;

import com.velvera.ssm.agent.SD5Bootstrap;
import com.velvera.ssm.agent.UpdateTypeEnum;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.PlatformUtilities;
import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdatePropBuilder implements IUpdateBuilder {
	
	private static Logger logger = LoggerFactory.getLogger(SD5Bootstrap.class);
	
	private static String ABSOLUTE_PROPERTY_FILE = "./bootstrap/config/bootstrap.properties";
	/**
	 * This field is static, so every instance loads into the same Properties, and keys from an
	 * earlier load stay unless a later file sets them again.
	 */
	private static Properties mProperties = new Properties();
	private String mFile = null;
	private UpdateContext mUpdateContext = null;
	
	public UpdatePropBuilder() {
		logger.debug("\nbootstrap.properties = " + new File(ABSOLUTE_PROPERTY_FILE).getAbsoluteFile());
		mFile = ABSOLUTE_PROPERTY_FILE;
	}
	
	public UpdatePropBuilder(String aPropertyFile) {
		mFile = aPropertyFile;
	}

	@Override
	public void build(UpdateContext aUpdateContext) {
		this.mUpdateContext = aUpdateContext;
		// The file is read again on every build, not once at construction.
		init(mFile);
	}
	
	private void init(String aPropertyFile) {
		boolean hasError = false;
		
		if (FileUtil.isExist(aPropertyFile)) {
			hasError = loadFromFile(aPropertyFile);
		} else {
			logger.debug("\nCannot find " + aPropertyFile + ". Use default values.");
			hasError = true;
		}
		
		// The defaults also reset the deleted files, so nothing read from the file before a
		// failure is kept.
		if (hasError) {
			useDefaultValues();
		}
	}
	
	private boolean loadFromFile(String aPropertyFile) {
		boolean hasError = false;
		String keyword = null;
		try (InputStreamReader fr = new InputStreamReader(new FileInputStream(aPropertyFile), StandardCharsets.UTF_8)) {
			mProperties.load(fr);

			// Windows keys end in WIN and other platforms use LINUX. The exception is the
			// exec-mode key, which ends in ARM on ARM machines, e.g. CHMOD_EXEC_MODE_ARM.
			if (PlatformUtil.isWindows()) {
				keyword = "WIN";
				mUpdateContext.setChangeExecModeFiles(splitAndFilterEmpty(mProperties.getProperty("CHMOD_EXEC_MODE_" + keyword)));
			} else {
				keyword = "LINUX";
				String linuxPlatform = PlatformUtilities.get().isARM() ? "ARM" : "LINUX";
				mUpdateContext.setChangeExecModeFiles(splitAndFilterEmpty(mProperties.getProperty("CHMOD_EXEC_MODE_" + linuxPlatform)));			
			}

			mUpdateContext.setBackupFiles(splitAndFilterEmpty(mProperties.getProperty("BACKUP_FILE_" + keyword)));	
			mUpdateContext.setCopiedFiles(splitAndFilterEmpty(mProperties.getProperty("COPY_FILE_" + keyword)));	
			mUpdateContext.setDeletedFiles(splitAndFilterEmpty(mProperties.getProperty("DELETE_FILE_" + keyword)));			
			mUpdateContext.setStopServices(splitAndFilterEmpty(mProperties.getProperty("STOP_SERVICE_" + keyword)));	
			mUpdateContext.setKillProcesses(splitAndFilterEmpty(mProperties.getProperty("KILL_PROC_CMD_" + keyword)));	
			mUpdateContext.setRestartProcesses(splitAndFilterEmpty(mProperties.getProperty("RESTART_PROC_CMD_" + keyword)));	
			// UPDATE_TYPE must be an exact constant name; a missing or unknown value throws, and
			// the catch turns that into an error so the defaults are used.
			mUpdateContext.setUpdateType(UpdateTypeEnum.valueOf(mProperties.getProperty("UPDATE_TYPE")));			
		} catch (FileNotFoundException e) {
			hasError = true;
		} catch (IOException e) {
			hasError = true;
		} catch (Throwable e) {
			hasError = true;
		}
		
		return hasError;
	}


	private String[] splitAndFilterEmpty(String value) {
		// Null or whitespace-only values give an empty array rather than null, so commands can
		// loop over them directly.
		if(value == null || value.isBlank()) {
			return new String[0];
		}
		
		// Quote marks are removed, the text is split on commas, each part is trimmed and empty
		// parts are dropped; for example, a.jar, b ,,c gives a.jar, b and c.
		return Arrays.stream(value.replace("\"", "").split(","))
							.map(String::trim)
							.filter(s -> !s.isEmpty()).toArray(String[]::new);
	}

	private void useDefaultValues() {
		String sd5 = Consts.SD5_KEY;
		String keyword = null;
		
		// The Windows defaults stop only the snmp service. Other platforms stop no services and
		// differ only in which native binary gets the exec-mode change, chosen by whether the
		// machine is ARM.
		if (PlatformUtil.isWindows()) {
			keyword = "windows";
			mUpdateContext.setChangeExecModeFiles(new String[0]);					
			mUpdateContext.setStopServices(new String[] { "snmp" });						
			mUpdateContext.setKillProcesses(new String[0]);					
			mUpdateContext.setRestartProcesses(new String[0]);			
		} else {
			keyword = "linux";	
			
			if(PlatformUtilities.get().isARM()) {
				mUpdateContext.setChangeExecModeFiles(new String[] { "libs/native/snmpagent_aarch64" });
			}else {
			    mUpdateContext.setChangeExecModeFiles(new String[] { "libs/native/snmpagent" });
			}
			mUpdateContext.setStopServices(new String[0]);
			mUpdateContext.setKillProcesses(new String[0]);
			mUpdateContext.setRestartProcesses(new String[0]);
		}
	
		// Wrapper config names join the SD5 key with the lowercase platform word, e.g.
		// wrapper-<key>-linux.conf.
		mUpdateContext.setBackupFiles(
				   new String[] { "certificates", "libs", "plugins", "agent.cfg", "wrapper-" + sd5 + "-" + keyword + ".conf", "wrapper-" + sd5 + "-license.conf", "version.properties", "version.agent.properties" });
			mUpdateContext.setCopiedFiles(
				new String[] { "log4j2.properties", "libs", "plugins/builtin", "version.properties", "version.agent.properties", "wrapper-" + sd5 + "-" + keyword + ".conf", "wrapper-" + sd5 + "-license.conf" });
				
		mUpdateContext.setDeletedFiles(new String[0]);

		// The default update type compares build dates, so only a zip with a later build date is
		// chosen.
		mUpdateContext.setUpdateType(UpdateTypeEnum.VERSION_DATE) ;	
	}
}
