package com.velvera.ssm.common.directorywatcher.internal;

import com.velvera.ssm.common.directorywatcher.AbstractResourceWatcher;
import com.velvera.ssm.common.directorywatcher.help.SSMFileFilter;
import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This Class is in charge of monitoring a directory and its subdirectories for changes. <br>
 * Changes are Created,Deleted,Modified.<br>
 * The Events are fired on the interval basis, thus changes to the directory and its subdirectories are assured only<br>
 * if they can be deteted in the timeframe that this thread checks.
 */
public class DirectoryWatcher extends AbstractResourceWatcher {

	/**
	 * Keys are absolute paths and values are lastModified times from the latest snapshot.
	 */
	private Map<String, Long> currentFiles = new HashMap<String, Long>();
	private List<String> directory = new ArrayList<String>();
	private Map<String, Long> prevFiles = new HashMap<String, Long>();

	public DirectoryWatcher(String directoryPath, int intervalSeconds) throws IllegalArgumentException {
		// The thread name is the path plus a suffix, e.g. "/data interval watcher."
		super(intervalSeconds, directoryPath + " interval watcher.");
		File theDirectory = new File(directoryPath);
		if (!theDirectory.isDirectory()) {
			String message = "The path " + directoryPath + " does not represent a valid directory.";
			throw new IllegalArgumentException(message);
		}
		directory.add(directoryPath);
	}

	public static DirectoryWatcher genDirectoryWatcher(String directoryPath, int intervalSeconds) {
		return new DirectoryWatcher(directoryPath, intervalSeconds);
	}

	public static DirectoryWatcher getInstance() {
		// Each call returns a new watcher on the working directory, checking every second.
		return new DirectoryWatcher(System.getProperty("user.dir"), 1);
	}

	@Override
	public void addWatch(File theDirectory) {
		// The constructor validates only the first path; paths added here are picked up at the
		// next snapshot.
		directory.add(theDirectory.getAbsolutePath());
	}

	@Override
	public void start() {
		// The first snapshot is taken before the thread starts, so files that already exist are
		// not reported as created.
		takeSnapshot();
		super.start();
	}

	@Override
	public void stop() {
		super.stop();
	}

	/**
	 * This method is used to remember the current options of the internal directories.
	 */
	private void takeSnapshot() {
		// Order matters: the previous snapshot must be saved before the current one is rebuilt.
		prevFiles.clear();
		prevFiles.putAll(currentFiles);
		currentFiles.clear();

		for (String dir : directory) {
			File theDirectory = new File(dir);
			// A watched path that is a file is tracked by itself instead of being listed.
			if (theDirectory.isFile()) {
				currentFiles.put(theDirectory.getAbsolutePath(), theDirectory.lastModified());
				continue;
			}

			List<File> children = FileUtil.listFilesRecusively(theDirectory, new SSMFileFilter());
			for (File file : children) {
				currentFiles.put(file.getAbsolutePath(), file.lastModified());
			}
		}
	}

	/**
	 * Overrides the IntervalThread.doInterval method. for this class, From this method the finding of updates <br>
	 * are performed. If any changes are detected the listeners are appropriately notified
	 */
	@Override
	protected void doInterval() {
		takeSnapshot();

		Iterator<Map.Entry<String, Long>> currentIt = currentFiles.entrySet().iterator();
		while (currentIt.hasNext()) {
			Map.Entry<String, Long> entry = currentIt.next();
			String fileName = entry.getKey();
			Long lastModified = entry.getValue();
			if (!prevFiles.containsKey(fileName)) {
				//file created
				resourceAdded(new File(fileName));
			} else if (prevFiles.containsKey(fileName)) {
				Long prevModified = prevFiles.get(fileName);
				// Only a timestamp difference counts, e.g. 1000 versus 2000; an edit that leaves
				// lastModified unchanged goes unreported.
				if (prevModified.compareTo(lastModified) != 0) {
					//file changed
					resourceChanged(new File(fileName));
				}
			}
		}
		Iterator<String> prevIt = prevFiles.keySet().iterator();
		while (prevIt.hasNext()) {
			String fileName = prevIt.next();
			// Deletions pass the path as a String, which convert turns back into a File.
			if (!currentFiles.containsKey(fileName)) {
				//file deleted
				resourceDeleted(fileName);
			}
		}
	}

	@Override
	public void setInterval(int intervalSeconds) {
		super.setInterval(intervalSeconds);
	}
}
