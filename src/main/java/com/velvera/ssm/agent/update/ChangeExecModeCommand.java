/*
 * Update step that grants execute permission on each listed file of the working folder to every
 * user, because setExecutable(true, false) does not limit the change to the owner. Missing files
 * are skipped and a refused change is only logged, so this step never fails the update;
 * undoCommand leaves the modes as they are.
 */
package com.velvera.ssm.agent.update;

import com.velvera.ssm.agent.SD5Bootstrap;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Makes the listed files of the working folder executable.
 */
public class ChangeExecModeCommand implements IUpdateCommand {

	private static Logger logger = LoggerFactory.getLogger(SD5Bootstrap.class);

	@Override
	public void doCommand(UpdateContext aUpdateContext) {

		logger.info("\nStarting changing exec mode...");

		for (String execFile : aUpdateContext.getChangeExecModeFiles()) {
			File file = new File(aUpdateContext.getWorkingFolder() + File.separatorChar + execFile);
			if (file.exists() && !file.setExecutable(true, false)) {
				logger.warn("\nCannot change the exec mode of " + file);
			}
		}

		logger.debug("\nEnding changing exec mode...");
	}

	@Override
	public void undoCommand(UpdateContext aUpdateContext) {
		// do nothing
	}
}
