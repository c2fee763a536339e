/*
 * Manages tool folders directly under the configured base folder: lookup by name, listing, and
 * installing a folder by copying it. Every operation takes the per-instance read-write lock.
 * Lookups and listings share it, while install holds it exclusively. Every entry is built through
 * ToolFactory, so the diagnostic tool always gets its version read.
 */
package com.velvera.ssm.repository.tools;

import com.google.common.base.Preconditions;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.concurrent.locks.AutoCloseableLock;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.repository.AbstractRepository;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class ToolRepository.
 */
public class ToolRepository extends AbstractRepository<CustomTool> {

	private static Logger logger = LoggerFactory.getLogger(ToolRepository.class);

	private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

	private static boolean isExpectName(Path path, String name) {
		// True only when the path's last element equals the name exactly. A null path or null name
		// gives false.
		if (path != null && name != null && String.valueOf(path.getFileName()).equals(name)) {
			return true;
		}
		return false;
	}

	private static Optional<CustomTool> convertToTool(Optional<Path> path) {
		if (path.isPresent()) {
			return Optional.of(ToolFactory.create(path.get().toFile()));
		}
		return Optional.empty();
	}

	/**
	 * Find by name.
	 *
	 * @param name the name
	 * @return the optional
	 */
	public Optional<CustomTool> findByName(String name) {
		// The stream is declared outside the try so the finally block can close the directory
		// handle that Files.list keeps open.
		Stream<Path> stream = null;
		try (AutoCloseableLock lock = new AutoCloseableLock(rwLock.readLock()).lock()) {
			stream = Files.list(Paths.get(this.config.getBasePath()));
			// Only the top level of the base folder is searched, not subfolders. Since names in a
			// directory are unique, at most one entry can match.
			Optional<Path> findedTool = stream.filter(path -> {
					return isExpectName(path, name);
				}
			).findAny();
			return convertToTool(findedTool);
		}
		catch (Exception e) {
			throw new UnhandledException(e);
		}
		finally {
			Cleaner.close(stream);
		}
	}

	@Override
	public List<CustomTool> listComponents() {
		try (AutoCloseableLock lock = new AutoCloseableLock(rwLock.readLock()).lock()) {
			File folder = new File(this.config.getBasePath());
			// listFiles returns null when the base path is not a readable directory, and that case
			// yields an empty list.
			if (folder.listFiles() != null) {
				// Entries are built in parallel, which matters when the diagnostic tool's readme
				// is read. collect still keeps the order that listFiles returned.
				return Arrays.stream(folder.listFiles()).parallel().map(ToolFactory::create).collect(Collectors.toList());
			}
			else {
				return Collections.emptyList();
			}
		}
		catch (Exception e) {
			throw new UnhandledException(e);
		}
	}

	@Override
	public CustomTool install(File file) {
		// Only a path that is not a regular file is accepted, since the contents of a folder are
		// copied.
		Preconditions.checkArgument(!file.isFile(),
				"Cannot accept a file to be copied to tool repository. Please specify a folder instead. ");
		String name = file.getName();

		String srcPath = Paths.get(name).toString();
		// The destination is the base folder plus the source folder's own name. For example,
		// /tmp/diag installs to base/diag.
		File installDest = Paths.get(config.getBasePath(), srcPath).toFile();

		logger.debug("Installing files. DestPath is : {}", installDest.getAbsolutePath());
		try (AutoCloseableLock lock = new AutoCloseableLock(this.rwLock.writeLock()).lock()) {
			// An existing tool folder is moved aside before copying and deleted once the copy
			// succeeds, so no files from the previous install remain; all steps run under the
			// write lock so readers never see a half-replaced folder.
			Path backup = null;
			if (installDest.exists()) {
				// The backup is a new temporary folder inside the base folder, named with the tool
				// name as prefix. REPLACE_EXISTING lets the move replace that empty folder.
				backup = Files.createTempDirectory(Paths.get(config.getBasePath()), name);
				Files.move(installDest.toPath(), backup, StandardCopyOption.REPLACE_EXISTING);
			}
			try {
				FileUtil.copyFolder(file.getPath(), installDest.getPath());
			}
			catch (Exception e) {
				// On a failed copy, any partial destination is deleted and the backup is moved
				// back. The exception is then rethrown and wrapped below.
				if (backup != null) {
					if (installDest.exists()) {
						FileUtil.deleteEx(installDest.getPath());
					}
					Files.move(backup, installDest.toPath());
				}
				throw e;
			}
			if (backup != null) {
				FileUtil.deleteEx(backup.toString());
			}
			// The entry is built from the installed copy, so the diagnostic tool's version comes
			// from the new files.
			return ToolFactory.create(installDest);
		}
		catch (Exception e) {
			throw new UnhandledException(e);
		}
	}
}
