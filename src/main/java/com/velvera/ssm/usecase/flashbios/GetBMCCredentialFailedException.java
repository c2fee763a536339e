/*
 * Subclass of FlashBiosException that carries only a message, so catching the base type also
 * catches this one.
 */
package com.velvera.ssm.usecase.flashbios;

/**
 * No BMC credential could be had from the host interface's providers.
 */
public class GetBMCCredentialFailedException extends FlashBiosException {

	private static final long serialVersionUID = 1L;

	public GetBMCCredentialFailedException(String message) {
		super(message);
	}
}
