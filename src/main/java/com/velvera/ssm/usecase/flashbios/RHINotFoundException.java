/*
 * Thrown when RoT is on but no Redfish Host Interface is detected.
 */
package com.velvera.ssm.usecase.flashbios;

public class RHINotFoundException extends FlashBiosException {

	private static final long serialVersionUID = 1L;

	public RHINotFoundException(String message) {
		super(message);
	}

}
