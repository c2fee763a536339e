/*
 * Checks the Linux command line that PowerControlTask builds from its power options; the test is
 * skipped on Windows.
 */
package com.velvera.ssm.agent.shell.healthinfo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.velvera.ssm.common.PlatformUtil;

import org.junit.jupiter.api.Test;

/**
 * The command HealthShell -shutdown/-reboot/-abort [-dt s] runs; it is built, never run.
 */
class PowerControlTaskTest {

	private static String[] command(String... aOptions) throws Exception {
		// A fresh task for each call keeps the options of one case out of the next.
		PowerControlTask task = new PowerControlTask();
		task.setPowerOptions(aOptions);
		return task.getCommand();
	}

	@Test
	void linuxWaitsWholeMinutesAndAbortComesFirst() throws Exception {
		assumeFalse(PlatformUtil.isWindows());
		// 61 seconds become +2, so the delay is rounded up to whole minutes; -t 2 expects -r and
		// -t 3 expects -h.
		assertArrayEquals(new String[] { "shutdown", "-r", "+2" }, command("-d", "61", "-t", "2"));
		assertArrayEquals(new String[] { "shutdown", "-h", "+0" }, command("-d", "0", "-t", "3"));
		// With -t 0 the abort form -c is expected, even though further values follow the options.
		assertArrayEquals(new String[] { "shutdown", "-c" }, command("-d", "0", "-t", "0", "2", "3"));
	}
}
