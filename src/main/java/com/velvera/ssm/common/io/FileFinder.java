/*
 * Searches a list of root folders in order and returns the first file whose name matches exactly.
 */
package com.velvera.ssm.common.io;

import java.io.File;
import java.util.List;

/**
 * Finds a file by name under a list of folders.
 */
public class FileFinder {

	private final String[] roots;

	/**
	 * @param aRoots the folders to search, first preferred
	 */
	public FileFinder(String[] aRoots) {
		roots = aRoots;
	}

	/**
	 * The first file with the name (exact case) under the folders, in sub-folders too, or null.
	 */
	public File find(String aName) {
		for (String root : roots) {
			// Each root is listed completely before a match is taken. A root that is missing or
			// not a folder gives an empty list and is skipped. Within a root, the first match
			// follows listFiles order, which is unspecified.
			List<File> found = FileUtil.listFilesRecusively(new File(root), f -> f.getName().equals(aName));
			if (!found.isEmpty()) {
				return found.get(0);
			}
		}
		return null;
	}
}
