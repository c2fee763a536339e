/*
 * Lists the BIOS update options, each pairing the argument name string with a boolean default
 * value; seven options default to true and five to false. UpdateBiosArguments keys its EnumMap by
 * these constants, so a new constant here also needs a matching field and put there.
 */
package com.velvera.ssm.bmc.updatefw;

public enum DefaultUpdateBiosArgs {
	PRESERVE_SMBIOS("preserveSMBIOS",true),
	BACKUP_IMG("backupImg",false),
	PRESERVE_NVRAM("preserveNVRAM",false),
	PRESERVE_ME("preserveME",false),
	PRESERVE_SETUP_CONFIG("preserveSetupConfig",true),
	PRESERVE_SETUP_PASSWORD("preserveSetupPassword",true),
	PRESERVE_SECURE_BOOTKEYS("preserveSecureBootKeys",true),
	PRESERVE_BOOT_OPTIONS_CONFIG("preserveBootOptionsConfig",true),
	PRESERVE_OA("preserveOA",true),
	REBOOT("reboot",true),
	STAGED_UPDATE("stagedUpdate",false),
	PRESERVE_USER_DEFAULT_CONFIG("preserveUserDefaultConfig",false);
	
	String argsName;
	boolean defaultValue;
	private DefaultUpdateBiosArgs(String argsName, boolean defaultValue) {
		this.argsName = argsName;
		this.defaultValue = defaultValue;
	}
	public String getArgsName() {
		return argsName;
	}
	/**
	 * UpdateBiosArguments does not read this; its flags all start false.
	 */
	public boolean getDefaultValue() {
		return defaultValue;
	}
}
