/*
 * Runs each resume command that KillProcessCommand recorded, as a plugin from the working folder.
 * Each command's exit code is logged but never checked, so a failed resume neither stops the
 * remaining ones nor fails the command.
 */
package com.velvera.ssm.agent.update;

import com.velvera.ssm.agent.SD5Bootstrap;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginInvocater;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RestartProcessCommand implements IUpdateCommand {

	private static Logger logger = LoggerFactory.getLogger(SD5Bootstrap.class);
	
	@Override
	public void doCommand(UpdateContext aUpdateContext) throws Exception {
		
		logger.info("\nStarting resuming processes...");
		
		String workingFolder = aUpdateContext.getWorkingFolder();
		// KillProcessCommand.doCommand sets this list, so it must run before this command.
		String[] resumeProcesses = aUpdateContext.getResumeProcesses();
	
        for( String process : resumeProcesses) {
        	logger.debug("\nStarting resuming process " + workingFolder + File.separatorChar + process);
        	IPluginState pluginState = PluginInvocater.execute(workingFolder + File.separatorChar + process, 10);
        	logger.info("\nResume process " + process + ", state = " + pluginState.getExitCode().getFullName());
        }
        
		logger.debug("\nEnding resuming processes...");
		
	}

	/**
	 * Undo does nothing, so resumed processes keep running.
	 */
	@Override
	public void undoCommand(UpdateContext aUpdateContext) throws Exception {
		// do nothing
	}

}
