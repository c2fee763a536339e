/*
 * Builds a CustomTool for the diagnostic tool folder and reads its version from a readme file.
 * create fills the name and paths from the folder, then calls getVersion. getVersion looks for the
 * first readme in the X86 subfolder, then the ARM subfolder. It takes the text between the first
 * "(" and the first ")" and drops the word Version.
 */
package com.velvera.ssm.repository.tools;

import com.velvera.ssm.common.SSMConsts;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.exception.UnhandledException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * The Class SuperDiagToolCreator.
 */
final class SuperDiagToolCreator {

	private static final String FAILD_READ_VERSION = "Failed to read the readme file of the "
			+ SSMConsts.SDO_PRODUCT_SHORTNAME + ".";
	static String TOOL_NAME = SSMConsts.SDO_PRODUCT_SHORTNAME;
	/**
	 * Matches names made of word characters or spaces followed by " readme.txt", such as "Tool
	 * Guide readme.txt".
	 */
	static String README_FILE_NAME = "(\\w|\\s)+ readme\\.txt";
	private static final String[] DIAG_PATH_LIST = { "X86", "ARM" };

	private SuperDiagToolCreator() {
		// Throwing here blocks instantiation even through reflection, so only the static methods
		// are used.
		throw new IllegalStateException("Utility class");
	}

	static CustomTool create(File file) {
		CustomTool tool = new CustomToolImpl();
		tool.setName(file.getName());
		tool.setVersion(getVersion(file.getPath()));
		tool.setPath(file.getPath());
		tool.setFullPath(file.getAbsolutePath());
		return tool;
	}

	private static boolean isReadmeFile(Path filePath) {
		return filePath.getFileName().toString().matches(README_FILE_NAME);
	}

	private static File getReadmeFile(String aPath) {
		for (String folder : DIAG_PATH_LIST) {
			Optional<File> file = getReadmeFile(Paths.get(aPath, folder));
			if (file.isPresent()) {
				return file.get();
			}
		}
		// Null when neither architecture folder holds a matching readme.
		return null;
	}

	private static Optional<File> getReadmeFile(Path path) {
		// Architecture folders that are not present are skipped so the next one can be tried
		if (!Files.isDirectory(path)) {
			return Optional.empty();
		}
		try (Stream<Path> stream = Files.list(path)) {
			return stream.filter(SuperDiagToolCreator::isReadmeFile).map(Path::toFile).findFirst();
		}
		catch (Exception e) {
			throw new UnhandledException(e);
		}
	}

	private static String getVersion(String pathName) {
		String readmeStr = "";
		try {
			readmeStr = FileUtil.getContent(getReadmeFile(pathName));
		}
		catch (Exception e) {
			// Any failure to find or read the readme is wrapped with a message naming the product.
			throw new UnhandledException(e, FAILD_READ_VERSION);
		}
		String startStr = "(";
		// For example, "Diag Tool (Version 2.1) notes" yields "Version 2.1" between the brackets,
		// and "2.1" after the replace and trim.
		String version = readmeStr.substring(readmeStr.indexOf(startStr) + startStr.length(), readmeStr.indexOf(")"));
		return version.replace("Version", "").trim();
	}
}
