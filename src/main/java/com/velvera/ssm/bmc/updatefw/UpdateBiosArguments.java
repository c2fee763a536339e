/*
 * Holds one caller's choices for a BIOS update as serializable boolean flags, exposed through bean
 * getters and setters and as a map keyed by DefaultUpdateBiosArgs. Every flag starts false because
 * the enum's default values are not applied here, so callers must set each flag they want on. The
 * supportInternalFwVersion flag travels with the object but is left out of the map.
 */
package com.velvera.ssm.bmc.updatefw;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

public class UpdateBiosArguments implements Serializable {
	
	/**
	 * Kept fixed, so a serialized stream that lacks a newer field still deserializes, and that
	 * flag then reads as false.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Not part of getUpdateBiosArguments; it is reachable only through its own getter and setter.
	 */
	private boolean supportInternalFwVersion = false;
	private boolean preserveSMBIOS = false;
	private boolean backupImg = false;
	private boolean preserveNVRAM = false;
	private boolean preserveME = false;
	private boolean preserveSetupConfig = false;
	private boolean preserveSetupPassword = false;
	private boolean preserveSecureBootKeys = false;
	private boolean preserveBootOptionsConfig = false;
	private boolean preserveOA = false;
	private boolean reboot = false;
	private boolean stagedUpdate = false;
	private boolean preserveUserDefaultConfig = false;
	
	
	/**
	 * Builds a new EnumMap on each call from the current field values, with one entry for each of
	 * the twelve enum constants. Iteration therefore follows enum declaration order, not put
	 * order, and changing the returned map does not touch the fields. A new DefaultUpdateBiosArgs
	 * constant needs a field and a put here; otherwise the map lacks that key, get returns null,
	 * and unboxing that null to boolean fails.
	 */
	public Map<DefaultUpdateBiosArgs, Boolean> getUpdateBiosArguments() {
		Map<DefaultUpdateBiosArgs, Boolean> argsMap = new EnumMap<>(DefaultUpdateBiosArgs.class);
		// Each put boxes a primitive field, so no value in the map is ever null.
		argsMap.put(DefaultUpdateBiosArgs.PRESERVE_SMBIOS, preserveSMBIOS);
		argsMap.put(DefaultUpdateBiosArgs.BACKUP_IMG, backupImg);
		argsMap.put(DefaultUpdateBiosArgs.PRESERVE_NVRAM, preserveNVRAM);
		argsMap.put(DefaultUpdateBiosArgs.PRESERVE_ME, preserveME);
		argsMap.put(DefaultUpdateBiosArgs.PRESERVE_SETUP_CONFIG, preserveSetupConfig);
		argsMap.put(DefaultUpdateBiosArgs.PRESERVE_SETUP_PASSWORD, preserveSetupPassword);
		argsMap.put(DefaultUpdateBiosArgs.PRESERVE_SECURE_BOOTKEYS, preserveSecureBootKeys);
		argsMap.put(DefaultUpdateBiosArgs.PRESERVE_BOOT_OPTIONS_CONFIG, preserveBootOptionsConfig);
		argsMap.put(DefaultUpdateBiosArgs.PRESERVE_OA, preserveOA);
		argsMap.put(DefaultUpdateBiosArgs.REBOOT, reboot);
		argsMap.put(DefaultUpdateBiosArgs.STAGED_UPDATE, stagedUpdate);
		argsMap.put(DefaultUpdateBiosArgs.PRESERVE_USER_DEFAULT_CONFIG, preserveUserDefaultConfig);
		return argsMap;
	}
	
	public boolean isSupportInternalFwVersion() {
		return supportInternalFwVersion;
	}
	public void setSupportInternalFwVersion(boolean supportInternalFwVersion) {
		this.supportInternalFwVersion = supportInternalFwVersion;
	}
	public boolean isPreserveSMBIOS() {
		return preserveSMBIOS;
	}
	public void setPreserveSMBIOS(boolean preserveSMBIOS) {
		this.preserveSMBIOS = preserveSMBIOS;
	}
	public boolean isBackupImg() {
		return backupImg;
	}
	public void setBackupImg(boolean backupImg) {
		this.backupImg = backupImg;
	}
	public boolean isPreserveNVRAM() {
		return preserveNVRAM;
	}
	public void setPreserveNVRAM(boolean preserveNVRAM) {
		this.preserveNVRAM = preserveNVRAM;
	}
	public boolean isPreserveME() {
		return preserveME;
	}
	public void setPreserveME(boolean preserveME) {
		this.preserveME = preserveME;
	}
	public boolean isPreserveSetupConfig() {
		return preserveSetupConfig;
	}
	public void setPreserveSetupConfig(boolean preserveSetupConfig) {
		this.preserveSetupConfig = preserveSetupConfig;
	}
	public boolean isPreserveSetupPassword() {
		return preserveSetupPassword;
	}
	public void setPreserveSetupPassword(boolean preserveSetupPassword) {
		this.preserveSetupPassword = preserveSetupPassword;
	}
	public boolean isPreserveSecureBootKeys() {
		return preserveSecureBootKeys;
	}
	public void setPreserveSecureBootKeys(boolean preserveSecureBootKeys) {
		this.preserveSecureBootKeys = preserveSecureBootKeys;
	}
	public boolean isPreserveBootOptionsConfig() {
		return preserveBootOptionsConfig;
	}
	public void setPreserveBootOptionsConfig(boolean preserveBootOptionsConfig) {
		this.preserveBootOptionsConfig = preserveBootOptionsConfig;
	}
	public boolean isPreserveOA() {
		return preserveOA;
	}
	public void setPreserveOA(boolean preserveOA) {
		this.preserveOA = preserveOA;
	}
	public boolean isReboot() {
		return reboot;
	}
	public void setReboot(boolean reboot) {
		this.reboot = reboot;
	}
	public boolean isStagedUpdate() {
		return stagedUpdate;
	}
	public void setStagedUpdate(boolean stagedUpdate) {
		this.stagedUpdate = stagedUpdate;
	}
	public boolean isPreserveUserDefaultConfig() {
		return preserveUserDefaultConfig;
	}
	public void setPreserveUserDefaultConfig(boolean preserveUserDefaultConfig) {
		this.preserveUserDefaultConfig = preserveUserDefaultConfig;
	}
}
