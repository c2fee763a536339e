/*
 * Contract for a watcher: register listeners and the files or folders to watch, then start it so
 * that changes reach the listeners as file events until stop.
 */
package com.velvera.ssm.common.directorywatcher;

import java.io.File;

/**
 * Watches files and folders and tells its listeners what changed.
 */
public interface IResourceWatcher {

	void addListener(IResourceListener aListener);

	void removeListener(IResourceListener aListener);

	/** Watches one more file or folder. */
	void addWatch(File aFile);

	void start();

	void stop();
}
