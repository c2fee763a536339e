/*
 * Checked exception that BIOSRomParser throws when reading the image fails, wrapping the
 * IOException.
 */
package com.velvera.ssm.bmc.bios;

public class ParseBIOSRomException extends Exception {
	private static final long serialVersionUID = 1L;

	public ParseBIOSRomException(Throwable e) {
		super(e);
	}

	public ParseBIOSRomException(String msg) {
		super(msg);
	}

}
