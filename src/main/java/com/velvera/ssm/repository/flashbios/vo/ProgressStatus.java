/*
 * A mutable bean whose defaults, UNKNOWN and an empty summary, describe a flash that has reported
 * nothing yet, so a fresh object has no null fields.
 */
package com.velvera.ssm.repository.flashbios.vo;

import com.velvera.ssm.plugin.ExitCodeEnum;

/**
 * The state of a flash as last reported: its exit code (UNKNOWN while it runs) and its output.
 */
public class ProgressStatus {

	private ExitCodeEnum exitCode = ExitCodeEnum.UNKNOWN;

	private String summary = "";

	public ExitCodeEnum getExitCode() {
		return exitCode;
	}

	public void setExitCode(ExitCodeEnum exitCode) {
		this.exitCode = exitCode;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
}
