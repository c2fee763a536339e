/*
 * Static helpers over java.io, java.nio.file and Commons IO for files, folders and properties
 * files. Writers create missing parent folders through createParent. Deletes come in a quiet, a
 * throwing and a retrying form, and the retrying one builds on the quiet one. Property lookups
 * layer from raw file reading up to typed values with defaults; each layer turns a missing file or
 * a bad value into null, empty or the default.
 */
package com.velvera.ssm.common.io;

import com.velvera.ssm.common.ThreadUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.function.Function;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * File, folder and properties-file helpers. Text is read and written as UTF-8 unless a charset
 * is given.
 */
public final class FileUtil {

	private static Logger logger = LoggerFactory.getLogger(FileUtil.class);

	private static final int DELETE_RETRY_TIMES = 5;

	private static final long DELETE_RETRY_DELAY_MS = 200L;

	private FileUtil() {
	}

	public static boolean isExist(String aPath) {
		// A null path counts as missing rather than throwing.
		return aPath != null && new File(aPath).exists();
	}

	/**
	 * Creates the folder and its parents.
	 *
	 * @return whether the folder exists afterwards
	 */
	public static boolean createFolder(String aPath) {
		File folder = new File(aPath);
		// isDirectory comes first because mkdirs returns false when the folder already exists. A
		// regular file at the path makes both checks false.
		return folder.isDirectory() || folder.mkdirs();
	}

	/** A new empty folder under the system temp folder. */
	public static File createTempFolder() throws IOException {
		// The generated name starts with "ssm"; the caller must delete the folder.
		return Files.createTempDirectory("ssm").toFile();
	}

	public static boolean renameFolder(String aFrom, String aTo) {
		// File.renameTo reports failure only as false, for example when moving across file systems
		// on some platforms.
		return new File(aFrom).renameTo(new File(aTo));
	}

	/** Whether both paths name the same file, after resolving links and relative parts. */
	public static boolean isSamePath(String aPath1, String aPath2) throws IOException {
		// getCanonicalFile consults the file system and may throw, but neither path needs to
		// exist.
		return new File(aPath1).getCanonicalFile().equals(new File(aPath2).getCanonicalFile());
	}

	/**
	 * Whether the target lies inside the base folder (or is it), so that a name taken from an
	 * archive or a request cannot escape the folder.
	 */
	public static boolean isValidFilePath(String aBase, String aTarget) {
		try {
			Path base = new File(aBase).getCanonicalFile().toPath();
			Path target = new File(aTarget).getCanonicalFile().toPath();
			// Path.startsWith compares whole name elements. With base "/data", the target
			// "/data/../etc/x" resolves to "/etc/x" and fails, and "/data2/x" fails too, while
			// "/data/a/b" passes.
			return target.startsWith(base);
		} catch (IOException e) {
			logger.warn("Cannot resolve {} or {}", aBase, aTarget, e);
			// A path that cannot be resolved counts as outside the base.
			return false;
		}
	}

	/** Writes the text into the file, replacing it; missing parent folders are created. */
	public static void create(String aContent, String aPath) throws IOException {
		Path path = Paths.get(aPath);
		createParent(path);
		// Files.write with no options creates the file or truncates an existing one.
		Files.write(path, aContent.getBytes(StandardCharsets.UTF_8));
	}

	/** Writes the properties into the file, replacing it; missing parent folders are created. */
	public static void create(Properties aProperties, String aPath) throws IOException {
		Path path = Paths.get(aPath);
		createParent(path);
		try (OutputStream os = Files.newOutputStream(path)) {
			aProperties.store(os, null);
		}
	}

	/** Adds the text at the end of the file, creating it when missing. */
	public static void append(File aFile, String aContent) throws IOException {
		createParent(aFile.toPath());
		// CREATE with APPEND adds to an existing file and creates a missing one, never truncating.
		Files.write(aFile.toPath(), aContent.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
				StandardOpenOption.APPEND);
	}

	/** Writes the text into the file, replacing it. */
	public static void write(File aFile, String aContent) throws IOException {
		create(aContent, aFile.getPath());
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 *
	 * @return whether nothing is left at the path
	 */
	public static boolean deleteEx(String aPath) {
		File file = new File(aPath);
		if (!file.exists()) {
			// A path with nothing at it counts as deleted.
			return true;
		}
		// deleteQuietly swallows every failure, so the result comes from checking the path again.
		FileUtils.deleteQuietly(file);
		return !file.exists();
	}

	/**
	 * Deletes a file, or a folder with everything in it. A missing path is no error.
	 *
	 * @throws IOException when it cannot be deleted
	 */
	public static void delete(String aPath) throws IOException {
		File file = new File(aPath);
		if (file.exists()) {
			// forceDelete removes folders recursively and throws when anything stays.
			FileUtils.forceDelete(file);
		}
	}

	public static void delete(Path aPath) throws IOException {
		delete(aPath.toString());
	}

	/**
	 * Deletes a file or folder, trying again a few times while something still holds it.
	 *
	 * @throws IOException when it still exists after the last try
	 */
	public static void deleteRetry(String aPath) throws IOException {
		deleteRetry(aPath, DELETE_RETRY_TIMES, DELETE_RETRY_DELAY_MS);
	}

	/**
	 * @param aTimes how many times to try
	 * @param aDelayMs wait between tries
	 * @throws IOException when it still exists after the last try
	 */
	public static void deleteRetry(String aPath, int aTimes, long aDelayMs) throws IOException {
		// Example with the defaults 5 and 200: up to five attempts with four pauses between them,
		// at most 800 ms of waiting. An aTimes of 0 or less throws at once without trying.
		for (int i = 1; i <= aTimes; i++) {
			if (deleteEx(aPath)) {
				return;
			}
			// No pause follows the last attempt, since the exception is thrown directly.
			if (i < aTimes) {
				ThreadUtil.sleep(aDelayMs);
			}
		}
		throw new IOException("Cannot delete " + aPath);
	}

	/** Copies a file, or a folder with its contents, to the destination path. */
	public static void copy(String aSource, String aDest) throws IOException {
		File source = new File(aSource);
		if (source.isDirectory()) {
			// A folder source goes to copyFolder, so aDest names the target folder itself, not a
			// parent to copy into.
			copyFolder(aSource, aDest);
		} else {
			copyFile(source, new File(aDest));
		}
	}

	/** Copies the folder's contents into the destination folder. */
	public static void copyFolder(String aSource, String aDest) throws IOException {
		// Commons IO creates the destination folder when it is missing and merges into an existing
		// one.
		FileUtils.copyDirectory(new File(aSource), new File(aDest));
	}

	/** Copies a file, replacing the destination; missing parent folders are created. */
	public static void copyFile(File aSource, File aDest) throws IOException {
		FileUtils.copyFile(aSource, aDest);
	}

	/** The whole file as UTF-8 text. */
	public static String getContent(File aFile) throws IOException {
		return getContent(aFile, StandardCharsets.UTF_8.name());
	}

	public static String getContent(File aFile, String aCharset) throws IOException {
		// Reads the whole file into memory. An unknown charset name makes Charset.forName throw an
		// unchecked exception.
		return new String(Files.readAllBytes(aFile.toPath()), Charset.forName(aCharset));
	}

	/** The whole file as UTF-8 text, or "" when it cannot be read. */
	public static String getContent2(File aFile) {
		try {
			return getContent(aFile);
		} catch (IOException e) {
			logger.warn("Cannot read {}", aFile, e);
			// The empty string stands for any read failure, so an empty file and an unreadable one
			// look alike to callers.
			return "";
		}
	}

	/** The whole file as UTF-8 text; a read failure is thrown unchecked. */
	public static String readContent(Path aPath) {
		try {
			return getContent(aPath.toFile());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static byte[] getBytesFromFile(File aFile) throws IOException {
		return Files.readAllBytes(aFile.toPath());
	}

	/** The file's modification time as "yyyy-MM-dd HH:mm:ss", or "" when it does not exist. */
	public static String getLastModifiedDate(String aPath) {
		File file = new File(aPath);
		if (!file.exists()) {
			return "";
		}
		// Formats in the default time zone. A new formatter is built per call because
		// SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(file.lastModified()));
	}

	/**
	 * A value of a properties file, converted by the parser.
	 *
	 * @return the default when the file or key is missing or the value does not convert
	 */
	public static <T> T getPropertyValue(String aPath, String aKey, T aDefault, Function<String, T> aParser) {
		String value = getPropertyValue(aPath, aKey);
		if (value == null) {
			return aDefault;
		}
		try {
			// The value is trimmed before parsing, so "8080 " parses to 8080. Any RuntimeException
			// from the parser, such as NumberFormatException, falls back to the default.
			return aParser.apply(value.trim());
		} catch (RuntimeException e) {
			logger.warn("Invalid value {}={} in {}", aKey, value, aPath);
			return aDefault;
		}
	}

	/**
	 * A value of a properties file, converted to the type of the default (Integer, Long, Double,
	 * Boolean or String).
	 *
	 * @return the default when the file or key is missing or the value does not convert
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getPropertyValue(String aPath, String aKey, T aDefault) {
		Function<String, Object> parser;
		// The parser follows the default's runtime class, so a typed result needs a non-null
		// default; a null default takes the String branch.
		if (aDefault instanceof Integer) {
			parser = Integer::valueOf;
		} else if (aDefault instanceof Long) {
			parser = Long::valueOf;
		} else if (aDefault instanceof Double) {
			parser = Double::valueOf;
		} else if (aDefault instanceof Boolean) {
			// Boolean.valueOf never throws: "TRUE" gives true and any other text false, so a bad
			// boolean yields false, not the default.
			parser = Boolean::valueOf;
		} else {
			parser = s -> s;
		}
		// The unchecked cast adapts the Object parser to T for the overload above.
		return getPropertyValue(aPath, aKey, aDefault, s -> (T) parser.apply(s));
	}

	/** A value of a properties file, or null when the file or key is missing. */
	public static String getPropertyValue(String aPath, String aKey) {
		// The file is read again on every call.
		Properties properties = getProperties(aPath);
		return properties == null ? null : properties.getProperty(aKey);
	}

	/** The properties of a file, or null when it is missing or unreadable. */
	public static Properties getProperties(String aPath) {
		return getPropertiesOpt(aPath).orElse(null);
	}

	/** The properties of a file, empty when it is missing or unreadable. */
	public static Optional<Properties> getPropertiesOpt(String aPath) {
		// A folder passes this check, but opening it then fails, is logged, and gives empty.
		if (!isExist(aPath)) {
			return Optional.empty();
		}
		try {
			return Optional.of(getRemotePropertyValue(aPath));
		} catch (IOException e) {
			logger.warn("Cannot read {}", aPath, e);
			return Optional.empty();
		}
	}

	/**
	 * Reads a properties file as UTF-8.
	 *
	 * @throws FileNotFoundException when it is missing
	 */
	public static Properties getRemotePropertyValue(String aPath) throws IOException {
		Properties properties = new Properties();
		// An explicit UTF-8 reader overrides the ISO-8859-1 that Properties assumes for byte
		// streams.
		try (Reader reader = new InputStreamReader(new FileInputStream(aPath), StandardCharsets.UTF_8)) {
			properties.load(reader);
		}
		return properties;
	}

	/**
	 * A value of a properties file, or null when the key is missing.
	 *
	 * @throws IOException when the file is missing or unreadable
	 */
	public static String getRemotePropertyValue(String aPath, String aKey) throws IOException {
		return getRemotePropertyValue(aPath).getProperty(aKey);
	}

	/** Writes a properties file as UTF-8, replacing it; missing parent folders are created. */
	public static void saveRemotePropertyValue(String aPath, Properties aProperties) throws IOException {
		Path path = Paths.get(aPath);
		createParent(path);
		try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
			// The writer-based store keeps non-Latin text as UTF-8, matching
			// getRemotePropertyValue's reader.
			aProperties.store(writer, null);
		}
	}

	/** Writes a properties file like {@link #saveRemotePropertyValue}; failures are logged. */
	public static void savePropertyValue(String aPath, Properties aProperties) {
		try {
			saveRemotePropertyValue(aPath, aProperties);
		} catch (IOException e) {
			logger.error("Cannot write {}", aPath, e);
		}
	}

	/**
	 * Loads a properties resource that sits beside the class (same package). A missing resource
	 * gives empty properties, so its keys read as null.
	 *
	 * @throws IOException when it is unreadable
	 */
	public static Properties loadPropertiesFromClasspath(Class<?> aClass, String aName) throws IOException {
		Properties properties = new Properties();
		// A relative name resolves in the class's package, and one starting with "/" resolves from
		// the classpath root. load on a byte stream reads ISO-8859-1.
		try (InputStream is = aClass.getResourceAsStream(aName)) {
			if (is != null) {
				properties.load(is);
			}
			return properties;
		}
	}

	/** All files under the folder, in its sub-folders too; folders themselves are not listed. */
	public static List<File> listFilesRecusively(File aFolder) {
		return listFilesRecusively(aFolder, null);
	}

	/**
	 * The files under the folder, in its sub-folders too, that the filter accepts (all when it
	 * is null). Sub-folders are searched whatever the filter says of them.
	 */
	public static List<File> listFilesRecusively(File aFolder, FileFilter aFilter) {
		List<File> result = new ArrayList<>();
		File[] children = aFolder.listFiles();
		// listFiles gives null when the path is not a folder or cannot be read, which becomes an
		// empty result.
		if (children == null) {
			return result;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				// Folders are never passed to the filter, so a filter cannot prune sub-trees. The
				// order follows listFiles and is unspecified.
				result.addAll(listFilesRecusively(child, aFilter));
			} else if (aFilter == null || aFilter.accept(child)) {
				result.add(child);
			}
		}
		return result;
	}

	/** The files under the folder, in its sub-folders too, with the name (any case). */
	public static List<File> listFilesRecusivelyByName(File aFolder, String aName) {
		return listFilesRecusively(aFolder, f -> f.getName().equalsIgnoreCase(aName));
	}

	/** The last path segment of a URL or path, without its query. */
	public static String getFileName(String aUrl) {
		String path = aUrl;
		try {
			String uriPath = URI.create(aUrl).getPath();
			if (uriPath != null) {
				path = uriPath;
			}
		} catch (IllegalArgumentException e) {
			// not a URI: take it as a path
		}
		// Both separators count, so a Windows path like "C:\dir\y.txt", which URI.create rejects,
		// still gives "y.txt". A trailing separator gives "".
		int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return path.substring(slash + 1);
	}

	/** Replaces the characters that file systems forbid in names with '_'. */
	public static String escapeFileName(String aName) {
		// Example: "a:b?.txt" becomes "a_b_.txt"; control characters are replaced too.
		return aName.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
	}

	private static void createParent(Path aPath) throws IOException {
		// toAbsolutePath gives a bare name like "x.txt" the current folder as its parent.
		// createDirectories does nothing for folders that already exist.
		Path parent = aPath.toAbsolutePath().getParent();
		if (parent != null) {
			Files.createDirectories(parent);
		}
	}
}
