/*
 * FlashBiosException subtype that carries only a message, so it can be caught apart from the base
 * type.
 */
package com.velvera.ssm.usecase.flashbios;

/**
 * Only one of the BMC ID and password was given.
 */
public class MissingIDOrPasswordException extends FlashBiosException {

	private static final long serialVersionUID = 1L;

	public MissingIDOrPasswordException(String message) {
		super(message);
	}
}
