/*
 * Turns power options such as "-d 90 -t 2" into a platform shutdown command and runs it.
 * setPowerOptions stores the raw arguments. run builds the command through getCommand, logs it,
 * and executes it with a 30-second limit. It throws the plugin summary when the exit code is not
 * OK. getCommand parses the stored options afresh on each call, so they must be set before run.
 */
package com.velvera.ssm.agent.shell.healthinfo;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginInvocater;

import java.util.Arrays;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shuts down or reboots this machine, or aborts that, through the system's shutdown command.
 */
public class PowerControlTask {
	private static Logger logger = LoggerFactory.getLogger(PowerControlTask.class);

	private static final int ABORT = 0;
	private static final int REBOOT = 2;
	private static final int SHUTDOWN = 3;
	private static final int TIMEOUT_SECOND = 30;

	private String[] mPowerOptions = new String[0];

	/**
	 * @param aOptions "-d &lt;delay seconds&gt; -t &lt;type&gt;", type 0 abort, 2 reboot, 3 shutdown;
	 *            with several types the first counts
	 */
	public void setPowerOptions(String[] aOptions) {
		mPowerOptions = aOptions;
	}

	/**
	 * @throws Exception when the options are invalid or the command fails
	 */
	public void run() throws Exception {
		String[] command = getCommand();
		logger.info("Power control command: {}", Arrays.toString(command));
		IPluginState state = PluginInvocater.execute(command, TIMEOUT_SECOND);
		if (state.getExitCode() != ExitCodeEnum.OK) {
			throw new Exception(state.getSummary());
		}
	}

	/**
	 * Windows waits the delay in seconds; Linux in whole minutes, rounded up ("+0" is now).
	 */
	String[] getCommand() throws ParseException {
		Options options = new Options();
		options.addOption("d", true, "delay seconds");
		options.addOption("t", true, "0 abort, 2 reboot, 3 shutdown");
		CommandLine line = new DefaultParser().parse(options, mPowerOptions);
		// A non-numeric -d or -t makes parseInt throw NumberFormatException rather than
		// ParseException.
		int delay = Integer.parseInt(line.getOptionValue("d", "0"));
		// A missing -t becomes -1, which matches no case and ends in the default branch.
		int type = Integer.parseInt(line.getOptionValue("t", "-1"));
		boolean windows = PlatformUtil.isWindows();
		// On Linux, seconds are rounded up to minutes: 90 gives (90 + 59) / 60 = 2, so "+2", and 0
		// gives "+0". On Windows, 90 is passed unchanged.
		String when = windows ? String.valueOf(delay) : "+" + (delay + 59) / 60;
		switch (type) {
			case ABORT:
				// An abort uses no delay, so the parsed -d has no effect here.
				return windows ? new String[] { "shutdown", "/a" } : new String[] { "shutdown", "-c" };
			case REBOOT:
				return windows ? new String[] { "shutdown", "/r", "/t", when } : new String[] { "shutdown", "-r", when };
			case SHUTDOWN:
				return windows ? new String[] { "shutdown", "/s", "/t", when } : new String[] { "shutdown", "-h", when };
			default:
				throw new ParseException("Unknown power control type: " + line.getOptionValue("t"));
		}
	}
}
