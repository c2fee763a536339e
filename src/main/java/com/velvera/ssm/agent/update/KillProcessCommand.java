/*
 * Runs each kill command from the update context as a plugin in the working folder, and records
 * which processes must be resumed later. Kill and restart commands are paired by position, so the
 * restart entry at index i belongs to the kill entry at index i. Only kills whose exit code is OK
 * pass their restart entry into the resume list, which RestartProcessCommand reads.
 */
package com.velvera.ssm.agent.update;

import com.velvera.ssm.agent.SD5Bootstrap;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginInvocater;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KillProcessCommand implements IUpdateCommand {

	private static Logger logger = LoggerFactory.getLogger(SD5Bootstrap.class);
    
	@Override
	public void doCommand(UpdateContext aUpdateContext) throws Exception {
		
		logger.info("\nStarting killing processes...");
		
		String workingFolder = aUpdateContext.getWorkingFolder();
		String[] killProcesses = aUpdateContext.getKillProcesses();
		String[] restartProcesses = aUpdateContext.getRestartProcesses();

        List<String> processes = new LinkedList();

        int i = 0;
        for(String process : killProcesses) {
        	logger.info("\nStarting killing process " + workingFolder + File.separatorChar + process);
        	IPluginState pluginState = PluginInvocater.execute(workingFolder + File.separatorChar + process, 10);
        	if(pluginState.getExitCode().equals(ExitCodeEnum.OK)) {
        		processes.add(restartProcesses[i]);
        	}
        	i++;
        }
        
        // The resume list is replaced on every run; when no kill succeeds it becomes an empty
        // array, not null.
        aUpdateContext.setResumeProcesses(processes.toArray(new String[processes.size()]));

		logger.debug("\nEnding killing processes...");
	}
	
	/**
	 * Undo leaves killed processes as they are.
	 */
	@Override
	public void undoCommand(UpdateContext aUpdateContext) throws Exception {
		// do nothing
	}

}
