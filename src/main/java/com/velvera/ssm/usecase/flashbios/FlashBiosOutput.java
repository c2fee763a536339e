/*
 * Result holder filled by the interactor. It holds the final flash option, with its adjusted
 * timeout and any address and credentials, and whether a manual reboot is required.
 */
package com.velvera.ssm.usecase.flashbios;

import com.velvera.ssm.dao.bios.internal.FlashOption;
import com.velvera.ssm.domain.usecase.Output;

public class FlashBiosOutput implements Output {

	private FlashOption option;
	private boolean manuallyRebootRequired;

	public boolean isManuallyRebootRequired() {
		return manuallyRebootRequired;
	}

	public void setManuallyRebootRequired(boolean manuallyRebootRequired) {
		this.manuallyRebootRequired = manuallyRebootRequired;
	}

	public FlashOption getOption() {
		return option;
	}

	public void setOption(FlashOption option) {
		this.option = option;
	}
}
