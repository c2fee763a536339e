/*
 * FlashBiosException subtype that carries only a message; catching FlashBiosException catches it
 * too.
 */
package com.velvera.ssm.usecase.flashbios;

/**
 * The ROM file is not in the ROM folder.
 */
public class RomFileNotFoundException extends FlashBiosException {

	private static final long serialVersionUID = 1L;

	public RomFileNotFoundException(String message) {
		super(message);
	}
}
