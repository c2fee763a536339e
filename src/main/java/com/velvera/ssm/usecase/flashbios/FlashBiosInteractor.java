/*
 * Failures come out as FlashBiosException, whose subclasses name the ROM, credential and
 * ID-or-password cases.
 */
package com.velvera.ssm.usecase.flashbios;

/**
 * Flashes the BIOS with a ROM from the agent ROM folder.
 */
public interface FlashBiosInteractor {

	void execute(FlashBiosInput input, FlashBiosOutput output) throws FlashBiosException;
}
