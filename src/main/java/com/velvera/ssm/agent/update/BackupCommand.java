/*
 * The backup step of an update. doCommand walks the context's backup list and copies each file
 * that exists in the working folder into the revision backup folder. Missing files are skipped
 * silently, and undoCommand has nothing to reverse.
 */
package com.velvera.ssm.agent.update;

import com.velvera.ssm.agent.SD5Bootstrap;
import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Copies the backup files of the working folder to the revision backup folder, under the same
 * relative paths, so that the undo steps of the later commands can copy them back.
 */
public class BackupCommand implements IUpdateCommand {

	private static Logger logger = LoggerFactory.getLogger(SD5Bootstrap.class);

	@Override
	public void doCommand(UpdateContext aUpdateContext) throws IOException {

		logger.info("\nStarting backing up files to " + aUpdateContext.getRevisionBackupFolder());

		for (String backupFile : aUpdateContext.getBackupFiles()) {
			String source = aUpdateContext.getWorkingFolder() + File.separatorChar + backupFile;
			// A listed file that is missing gets no backup copy, so a later undo finds nothing to
			// restore for that path.
			if (FileUtil.isExist(source)) {
				FileUtil.copy(source, aUpdateContext.getRevisionBackupFolder() + File.separatorChar + backupFile);
			}
		}

		logger.debug("\nEnding backing up files...");
	}

	@Override
	public void undoCommand(UpdateContext aUpdateContext) {
		// do nothing
	}
}
