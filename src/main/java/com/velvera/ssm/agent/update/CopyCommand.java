/*
 * Update step that overwrites working-folder files with the versions unpacked from the update, and
 * whose undo restores them from the revision backup folder. Both directions use the same
 * copied-file list and relative paths, so undo can only restore what was saved under those paths.
 */
package com.velvera.ssm.agent.update;

import com.velvera.ssm.agent.SD5Bootstrap;
import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Copies the copied files that the update holds from the unzip folder into the working folder.
 */
public class CopyCommand implements IUpdateCommand {

	private static Logger logger = LoggerFactory.getLogger(SD5Bootstrap.class);

	@Override
	public void doCommand(UpdateContext aUpdateContext) throws IOException {

		logger.info("\nStarting copying files...");

		// A failed copy throws IOException and stops the loop, leaving the files copied before it
		// already replaced.
		for (String copiedFile : aUpdateContext.getCopiedFiles()) {
			String source = aUpdateContext.getUnzipFolder() + File.separatorChar + copiedFile;
			// A file the update does not hold stays as it is.
			if (FileUtil.isExist(source)) {
				logger.debug("\nStarting copying file " + copiedFile + " to working folder");
				FileUtil.copy(source, aUpdateContext.getWorkingFolder() + File.separatorChar + copiedFile);
			}
		}

		logger.debug("\nEnding copying files...");
	}

	/**
	 * Copies back the files that were backed up to the revision backup folder.
	 */
	@Override
	public void undoCommand(UpdateContext aUpdateContext) throws IOException {

		logger.debug("\nRecovering copied files...");

		for (String copiedFile : aUpdateContext.getCopiedFiles()) {
			String backup = aUpdateContext.getRevisionBackupFolder() + File.separatorChar + copiedFile;
			// A copied file with no backup is left as the update wrote it.
			if (FileUtil.isExist(backup)) {
				FileUtil.copy(backup, aUpdateContext.getWorkingFolder() + File.separatorChar + copiedFile);
			}
		}

		logger.debug("\nEnding recovering copied files...");
	}
}
