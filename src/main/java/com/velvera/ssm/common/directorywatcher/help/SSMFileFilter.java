/*
 * File filter that rejects hidden files, so a watcher using it ignores them.
 */
package com.velvera.ssm.common.directorywatcher.help;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the files a directory watcher tracks: all that are not hidden.
 */
public class SSMFileFilter implements FileFilter {

	@Override
	public boolean accept(File aFile) {
		// What counts as hidden depends on the platform: a leading dot on Unix, the hidden
		// attribute on Windows.
		return !aFile.isHidden();
	}
}
