/*
 * Chooses which update archive to install. It lists the Super*.zip files in the update folder and
 * reads each archive's revision. It keeps the archives that qualify against the running agent's
 * revision under the context's update type, then stores the newest one's file name in the context,
 * or null when none qualifies. build needs a context whose update folder and update type are
 * already set, because listing and filtering read both from the stored context.
 */
package com.velvera.ssm.agent.update;

import com.velvera.ssm.agent.AgentVersionUtil;
import com.velvera.ssm.agent.SD5Bootstrap;
import com.velvera.ssm.agent.UpdateTypeEnum;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.exception.InternalErrorException;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateFileBuilder implements IUpdateBuilder {

	private static final String FAILED_TO_LIST_ALL_UPDATE_FILES = "Failed to list all update files.";

	private static Logger logger = LoggerFactory.getLogger(SD5Bootstrap.class);

	private String mVersion = null;
	private UpdateContext mUpdateContext = null;

	public UpdateFileBuilder() {
		// The running revision is read once, when the builder is created, and is reused for every
		// later build.
		mVersion = AgentVersionUtil.getCurrentRevision();
	}

	/**
	 * @see com.velvera.ssm.agent.update.IUpdateBuilder#build(com.velvera.ssm.agent.update.UpdateContext)
	 */
	@Override
	public void build(UpdateContext aUpdateContext) {

		this.mUpdateContext = aUpdateContext;
		
		File[] jarFiles = this.listAllUpdateFiles();
		
		if( jarFiles == null ) {
			// listFiles returns null when the folder is not a directory or cannot be read, which
			// is different from an empty folder giving an empty array.
			throw new InternalErrorException(FAILED_TO_LIST_ALL_UPDATE_FILES);
		}

		// Keys are build numbers or build dates, and values are zip file names.
		Map<String, String> filters = checkBuildRevisions(jarFiles);

		mUpdateContext.setUpdateFile(sortLastestUpdateFile(filters));
	}
	
	private File[] listAllUpdateFiles() {
		String updateFoler = mUpdateContext.getUpdateFolder();
		FileUtil.createFolder(updateFoler);
		File rootFolder = new File(updateFoler);
		File[] jarFiles = rootFolder.listFiles(new FileFilter() {
			
			@Override
			public boolean accept(File f) {
				// The name match is case-sensitive on the prefix Super and the suffix .zip:
				// Super-agent.zip matches, super.zip does not.
				return f.getName().startsWith("Super") && f.getName().endsWith(".zip");
			}
		});
		return jarFiles;
	}

	private Map<String, String> checkBuildRevisions(File[] aJarFiles) {
		
		int currentBuildNo = new AgentVersionUtil(mVersion).getBuildNo();
		String currentBuildDate = new AgentVersionUtil(mVersion).getBuildDate();

		logger.debug("\ncurrentbuildNo = " + currentBuildNo);
		logger.debug("\ncurrentbuildDate = " + currentBuildDate);
		
		Map<String, String> filteredFile = new LinkedHashMap<String, String>();
		
		UpdateTypeEnum updateType = mUpdateContext.getUpdateType();
		
		for(File f : aJarFiles) {
			
			String version = null;
			
			try{
				// A zip whose revision cannot be read is logged and then skipped, because version
				// stays null.
				version = AgentVersionUtil.getCurrentRevisionFromZip(f.getAbsolutePath());
			} catch( IOException ioe ) {
				logger.debug("\nUnknown version in the zip file : " + f.getAbsolutePath());
			}
			
			if( null != version ) {
				
				switch(updateType) {
				
					case VERSION_BUILDNO:
						int buildNo = new AgentVersionUtil(version).getBuildNo();
						logger.debug("\nbuildNo = " +buildNo);
						if( buildNo > currentBuildNo) {
							// Files with the same build number share one key, so the later file in
							// the listing replaces the earlier one.
							filteredFile.put(String.valueOf(buildNo), f.getName());
						}
						break;
					
					case VERSION_DATE:
						String buildDate = new AgentVersionUtil(version).getBuildDate();
						logger.debug("\nbuildDate = " +buildDate);
						// Dates are compared as text; the file qualifies only when its date sorts
						// after the current build date.
						if( buildDate.compareTo(currentBuildDate) > 0) {
							filteredFile.put(buildDate, f.getName());
						}
						break;	
					
					// FORCE accepts every readable zip, even one with an older or equal revision,
					// keyed by its build date.
					case FORCE:
						buildDate = new AgentVersionUtil(version).getBuildDate();
						filteredFile.put(buildDate, f.getName());
						break;
					// Any other type adds nothing, so it yields no candidates and a null update
					// file.
					default:
						break;
				}	
			}
		}
		
		logger.info("\nfind " + filteredFile.keySet().size() + " zip(s) are qualified");
		
		return filteredFile;
	}
	
	private String sortLastestUpdateFile(Map<String, String> aFilteredFiles) {
		
		Iterator<?> iterator = aFilteredFiles.keySet().iterator();
		while(iterator.hasNext()) {
			logger.debug("\nfind " + iterator.next() + " qualified");
		}
		
		String updatedBuildNo;
		if( 0 != aFilteredFiles.keySet().size() ) {
			String[] builds = aFilteredFiles.keySet().toArray(new String[aFilteredFiles.keySet().size()]);
			// Build numbers are sorted by value; build dates are sorted as text.
			if( mUpdateContext.getUpdateType() == UpdateTypeEnum.VERSION_BUILDNO ) {
				Arrays.sort(builds, new Comparator<String>() {

					@Override
					public int compare(String a, String b) {
						// A numeric compare keeps 10 above 9, whereas a text sort would put "9"
						// last and pick it.
						return Integer.valueOf(a).compareTo(Integer.valueOf(b));
					}
				});
			} else {
				Arrays.sort(builds);
			}
			// After an ascending sort the last key is the newest: keys 12, 15 and 13 sort to 12,
			// 13, 15, and the file stored under 15 is chosen.
			updatedBuildNo = builds[aFilteredFiles.keySet().size()-1];
			return aFilteredFiles.get(updatedBuildNo);
		}

		return null;
	}
}
