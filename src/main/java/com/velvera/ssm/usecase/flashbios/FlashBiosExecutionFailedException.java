/*
 * Thrown when the flash itself fails; it wraps the internal exception and keeps its message.
 */
package com.velvera.ssm.usecase.flashbios;

public class FlashBiosExecutionFailedException extends FlashBiosException {

	private static final long serialVersionUID = 1L;

	public FlashBiosExecutionFailedException(String message, Throwable cause) {
		super(message, cause);
	}
}
