/*
 * Mutable request bean for FlashBiosInteractor; the flash option is null until it is set.
 */
package com.velvera.ssm.usecase.flashbios;

import com.velvera.ssm.dao.bios.internal.FlashOption;
import com.velvera.ssm.tasks.ICmdStatusListener;

import java.util.ArrayList;
import java.util.List;

/**
 * What to flash, whether only to resolve the option (dry run), and who hears the flash output.
 */
public class FlashBiosInput {

	private FlashOption flashOption;
	private boolean dryRun;
	/**
	 * Starts as an empty ArrayList, and the getter returns this same list, so callers may add
	 * listeners to it directly. setCmdStatuslisteners replaces the list, and a null passed there
	 * is stored as is.
	 */
	private List<ICmdStatusListener> cmdStatuslisteners = new ArrayList<>();

	public FlashOption getFlashOption() {
		return flashOption;
	}

	public void setFlashOption(FlashOption flashOption) {
		this.flashOption = flashOption;
	}

	public boolean isDryRun() {
		return dryRun;
	}

	public void setDryRun(boolean dryRun) {
		this.dryRun = dryRun;
	}

	public List<ICmdStatusListener> getCmdStatuslisteners() {
		return cmdStatuslisteners;
	}

	public void setCmdStatuslisteners(List<ICmdStatusListener> cmdStatuslisteners) {
		this.cmdStatuslisteners = cmdStatuslisteners;
	}
}
