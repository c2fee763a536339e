/*
 * Polls the repository in a loop and prints only the part of the summary not printed yet. It ends
 * when the exit code is OK or CRITICAL or the flash cache is gone; any other code keeps it polling
 * every interval. run blocks until then, so it is meant for its own thread.
 */
package com.velvera.ssm.agent.shell.healthinfo;

import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.dao.bios.internal.FlashBIOSCache;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.repository.flashbios.FlashBiosProgressStatusRepository;
import com.velvera.ssm.repository.flashbios.vo.ProgressStatus;

/**
 * Prints the output of a flash that another process runs, as it grows, until that flash ends
 * (OK or CRITICAL) or its cache is gone.
 */
public class FlashStatusDisplayer implements Runnable {

	private final long mInterval;

	private final FlashBiosProgressStatusRepository mRepository;

	/**
	 * @param aInterval milliseconds between two reads of the status
	 */
	public FlashStatusDisplayer(long aInterval, FlashBiosProgressStatusRepository aRepository) {
		mInterval = aInterval;
		mRepository = aRepository;
	}

	@Override
	public void run() {
		// Number of summary characters already printed: after "abc", a summary of "abcde" prints
		// only "de".
		int shown = 0;
		while (true) {
			ProgressStatus status = mRepository.getProgressStatus();
			String summary = status.getSummary();
			// The output only grows; a shorter one belongs to a new job and is shown whole.
			if (summary.length() < shown) {
				shown = 0;
			}
			System.out.print(summary.substring(shown));
			shown = summary.length();
			// Checked after printing, so the final output of a finished flash is shown before
			// returning.
			if (status.getExitCode() == ExitCodeEnum.OK || status.getExitCode() == ExitCodeEnum.CRITICAL
					|| !FlashBIOSCache.isCacheAvailable()) {
				return;
			}
			// Reached only when the loop continues, so a finished flash returns without a last
			// sleep.
			ThreadUtil.sleep(mInterval);
		}
	}
}
