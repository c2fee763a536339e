/*
 * Base checked exception for the flash BIOS use case. The interactor's specific failures extend
 * it, so callers can catch this one type.
 */
package com.velvera.ssm.usecase.flashbios;

public class FlashBiosException extends Exception {

	private static final long serialVersionUID = 1L;

	public FlashBiosException(String message) {
		super(message);
	}

	public FlashBiosException(String message, Throwable cause) {
		super(message, cause);
	}

	public FlashBiosException(Throwable cause) {
		super(cause);
	}

	public FlashBiosException() {
		super();
	}
}
