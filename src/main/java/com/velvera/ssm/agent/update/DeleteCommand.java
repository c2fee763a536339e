/*
 * Removes the files listed in the update context from the working folder, and on undo copies them
 * back from the revision backup folder. Each listed entry is a path relative to both folders,
 * joined with the platform separator. Undo can only restore a file if the same relative path
 * already exists under the revision backup folder.
 */
package com.velvera.ssm.agent.update;

import com.velvera.ssm.agent.SD5Bootstrap;
import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteCommand implements IUpdateCommand {
	
	/**
	 * Logs under the bootstrap class's logger name, so update messages follow that logger's
	 * configuration.
	 */
	private static Logger logger = LoggerFactory.getLogger(SD5Bootstrap.class);
    
	@Override
	public void doCommand(UpdateContext aUpdateContext) throws IOException {

		logger.info("\nStarting deleting files...");
		
		String workingFolder = aUpdateContext.getWorkingFolder();
		String[] deleteFiles = aUpdateContext.getDeletedFiles();
		
		try {
			int deleteFilesLength = deleteFiles.length;
			for (int i = 0; i < deleteFilesLength; i ++) {
				String deletedFile = deleteFiles[i];
				logger.debug("\nStarting deleting files " + workingFolder + File.separatorChar + deletedFile
						+ " on working folder");
				// Example: working folder /opt/agent and entry libs/old.jar give
				// /opt/agent/libs/old.jar with a Unix separator.
				FileUtil.delete(workingFolder + File.separatorChar + deletedFile);
			}
		}
		catch(Exception e) {
			// do nothing
		}
		
		logger.debug("\nEnding deleting files...");
	}

	@Override
	public void undoCommand(UpdateContext aUpdateContext) throws IOException {

		logger.debug("\nRecovering deleted files...");
		
		String workingFolder = aUpdateContext.getWorkingFolder();
		String[] deleteFiles = aUpdateContext.getDeletedFiles();
		// Backed-up copies are looked up here under the same relative path as in the working
		// folder.
		String revisionRootFolder = aUpdateContext.getRevisionBackupFolder();
		
		// Each listed file is copied back from the revision backup folder under the same relative
		// path; a failed file is logged, the rest are still restored, and an error is thrown at the end.
		IOException failure = null;
		try {
			int deleteFilesLength = deleteFiles.length;
			for (int i = 0; i < deleteFilesLength; i ++) {
				String deletedFile = deleteFiles[i];
				try {
					FileUtil.copy(revisionRootFolder + File.separatorChar + deletedFile, workingFolder + File.separatorChar + deletedFile);
				}
				catch(Exception e) {
					logger.error("Could not recover deleted file " + deletedFile, e);
					// Only the first failure becomes the thrown exception; later failures are
					// logged and nothing more.
					if (failure == null) {
						failure = new IOException("Could not recover deleted file " + deletedFile, e);
					}
				}
			}
		}
		catch(Exception e) {
			// do nothing
		}
		
		if (failure != null) {
			throw failure;
		}
		
		logger.debug("\nEnding recovering deleted files...");
	}
}
