/*
 * Gives the boot mode as a parenthesized suffix for the bootup state text. Linux asks a shell
 * command, Windows checks a registry key, and both results go through toSuffix.
 */
package com.velvera.ssm.sysinfo.util;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;
import com.velvera.ssm.sysinfo.command.ILinuxCommand;

/**
 * Tells how the system was booted, as a suffix of the bootup state, e.g. " (UEFI boot)".
 */
public final class BootModeUtil {

    private static final String UEFI_BOOT = "UEFI boot";
    private static final String LEGACY_BOOT = "Legacy BIOS boot";

    /**
     * Present only when Windows was started by UEFI firmware.
     */
    private static final String SECURE_BOOT_STATE_KEY = "SYSTEM\\CurrentControlSet\\Control\\SecureBoot\\State";

    private BootModeUtil() {
    }

    /**
     * @return " (UEFI boot)" when /sys/firmware/efi exists, else " (Legacy BIOS boot)"
     */
    public static String getBootModeOnLinux() {
        // The command runs through /bin/sh -c so it may use shell syntax. The trimmed output is
        // used as the mode text, and empty output counts as a legacy boot.
        String mode = CommandShell.execute(new String[] {"/bin/sh", "-c", ILinuxCommand.check_boot_mode}).trim();
        return toSuffix(mode.isEmpty() ? LEGACY_BOOT : mode);
    }

    public static String getBootModeOnWindows() {
        // Only the key's existence is checked, not its values.
        boolean isUefi = Advapi32Util.registryKeyExists(WinReg.HKEY_LOCAL_MACHINE, SECURE_BOOT_STATE_KEY);
        return toSuffix(isUefi ? UEFI_BOOT : LEGACY_BOOT);
    }

    private static String toSuffix(String aMode) {
        return " (" + aMode + ")";
    }
}
