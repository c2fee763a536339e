/*
 * Extracts the chosen update archive from the update folder into the unzip folder, and on undo
 * deletes the unzip folder.
 */
package com.velvera.ssm.agent.update;

import com.velvera.ssm.agent.SD5Bootstrap;
import com.velvera.ssm.common.JarUtil;
import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnzipCommand implements IUpdateCommand{

	private static Logger logger = LoggerFactory.getLogger(SD5Bootstrap.class);
	
	@Override
	public void doCommand(UpdateContext aUpdateContext) throws IOException {
		
		String updateFolder = aUpdateContext.getUpdateFolder();
		String updateFile = aUpdateContext.getUpdateFile();
		String unzipFolder = aUpdateContext.getUnzipFolder();
		
		// A null update file means UpdateFileBuilder found no qualifying zip, so there is nothing
		// to extract.
		if(null == updateFile ) {
			return ;
		}
		
		logger.info("\nStarting unziping " + updateFile);
		// The target folder is created first so the extraction has somewhere to write.
		FileUtil.createFolder(unzipFolder);
		JarUtil.unJar(updateFolder + File.separatorChar  + updateFile, unzipFolder);
		logger.info("\nEnding unziping...");
	}

	@Override
	public void undoCommand(UpdateContext aUpdateContext) throws IOException {
		
		// Deletes the whole unzip folder, including anything it held before this update.
		FileUtil.delete(aUpdateContext.getUnzipFolder());
		
	}
}
