/*
 * Lists and installs script files under the configured base folder. One read-write lock per
 * repository lets listings run together, while an install copies alone. listComponents walks the
 * base folder recursively and turns each file into a CustomScript. install copies a file into a
 * subfolder named after its base name and returns the matching entry.
 */
package com.velvera.ssm.repository.scripts;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.concurrent.locks.AutoCloseableLock;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.repository.AbstractRepository;

import java.io.File;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class ScriptRepository.
 */
public class ScriptRepository extends AbstractRepository<CustomScript> {

	private static Logger logger = LoggerFactory.getLogger(ScriptRepository.class);

	private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

	@Override
	public List<CustomScript> listComponents() {
		try (AutoCloseableLock lock = new AutoCloseableLock(rwLock.readLock()).lock()) {
			List<File> scriptFiles = FileUtil.listFilesRecusively(new File(this.config.getBasePath()));
			return scriptFiles.stream().map(this::createScript).collect(Collectors.toList());
		}
		catch (Exception e) {
			logger.error("Fail to get files from repository.", e);
			// Any failure while listing is logged and an empty list is returned, so callers never
			// see an exception from a listing.
			return Collections.emptyList();
		}
	}

	private CustomScript createScript(File file) {
		String name = file.getName();
		// The relative path is the parent folder's name, a separator and the file name. For
		// example, base/run/run.sh gives "run/run.sh", the same form install produces.
		String path = StringUtil.apendStrings(file.getParentFile().getName() , File.separator , name);
		CustomScript sc = new CustomScript();
        sc.setPath(path);
        sc.setName(name);
        sc.setFullPath(file.getAbsolutePath());
		return sc;
	}

	@Override
	public CustomScript install(File file) {
		String name = file.getName();
		// The target subfolder is the file name without its extension, trimmed. For example,
		// "check.sh" gives the script path "check/check.sh".
		String scriptPath = Paths.get(FilenameUtils.removeExtension(name).trim(), name).toString();
		File installDest = Paths.get(config.getBasePath(), scriptPath).toFile();
		// The destination must stay within the base folder. This check runs before the lock is
		// taken, and its IllegalStateException is not wrapped by the catch below.
		if (!FileUtil.isValidFilePath(config.getBasePath(), installDest.toString())) {
			throw new IllegalStateException("Invalid file path.");
		}
		logger.debug("Installing files. DestPath is : {}", installDest.getAbsolutePath());
		try (AutoCloseableLock lock = new AutoCloseableLock(rwLock.writeLock()).lock()) {
			FileUtil.copyFile(file , installDest);
			// The copied file is marked executable before the entry is returned.
			installDest.setExecutable(true);
			CustomScript sc = new CustomScript();
			sc.setPath(scriptPath);
			sc.setName(name);
			sc.setFullPath(installDest.getAbsolutePath());
			return sc;
		}
		catch (Exception e) {
			logger.error("Fail to copy file to repository. Source file is : {}" , file.getAbsolutePath() , e);
			// Copy failures are logged with the source path and rethrown as UnhandledException.
			throw new UnhandledException(e);
		}
	}
}
