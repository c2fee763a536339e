/*
 * Serialises reads and writes on one path by taking two locks in order. The first is a
 * ReentrantLock shared by every handler in this JVM for the same absolute path. The second is an
 * OS lock on a companion ".lock" file, which excludes other processes. The data file itself is
 * never locked; it reaches the IFileHandler only while both locks are held. The OS lock is
 * released as the try block ends, and the JVM lock after it in finally.
 */
package com.velvera.ssm.common.io;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs a file handler's reads and writes one at a time, across the threads of this JVM and
 * across processes. The OS lock is taken on a companion file "&lt;path&gt;.lock".
 */
public class FileLockHandler {

	private static Logger logger = LoggerFactory.getLogger(FileLockHandler.class);

	/** One lock per path in this JVM, since an OS file lock cannot be taken twice by one JVM. */
	private static final ConcurrentMap<String, ReentrantLock> LOCKS = new ConcurrentHashMap<>();

	private final IFileHandler handler;

	private final String filePath;

	public FileLockHandler(IFileHandler aHandler, String aFilePath) {
		handler = aHandler;
		filePath = aFilePath;
	}

	/**
	 * Reads under the lock.
	 *
	 * @return what the handler read, or null when the lock could not be taken
	 */
	public Object read() {
		ReentrantLock lock = jvmLock();
		lock.lock();
		// channel.lock blocks until no other process holds the lock file. A failure to open or
		// lock it is logged and gives null, so a null result can also be what the handler itself
		// returned.
		try (FileChannel channel = openLockFile(); FileLock fileLock = channel.lock()) {
			return handler.read(filePath);
		} catch (IOException e) {
			logger.warn("Cannot lock {}: {}", filePath, e.getMessage());
			return null;
		} finally {
			lock.unlock();
		}
	}

	/** Writes under the lock, waiting for it. */
	public void write(Object aObj) {
		write(aObj, true);
	}

	/**
	 * Writes under the lock.
	 *
	 * @param aWait whether to wait while another thread or process holds the lock; otherwise the
	 *            write is skipped (and logged)
	 */
	public void write(Object aObj, boolean aWait) {
		ReentrantLock lock = jvmLock();
		if (aWait) {
			lock.lock();
		} else if (!lock.tryLock()) {
			logger.warn("{} is locked; not written", filePath);
			return;
		}
		// tryLock returns null rather than throwing when another process holds the lock.
		// try-with-resources accepts a null resource and skips closing it, and the null check
		// below turns that case into a skipped write.
		try (FileChannel channel = openLockFile(); FileLock fileLock = aWait ? channel.lock() : channel.tryLock()) {
			if (fileLock == null) {
				logger.warn("{} is locked by another process; not written", filePath);
				return;
			}
			handler.write(aObj, filePath);
		} catch (IOException e) {
			logger.warn("Cannot lock {}: {}", filePath, e.getMessage());
		} finally {
			lock.unlock();
		}
	}

	private ReentrantLock jvmLock() {
		// Keyed by absolute path, so a relative and an absolute spelling from the current
		// directory share one lock. Entries are never removed.
		return LOCKS.computeIfAbsent(new File(filePath).getAbsolutePath(), k -> new ReentrantLock());
	}

	@SuppressWarnings("resource")
	private FileChannel openLockFile() throws IOException {
		File lockFile = new File(filePath + ".lock");
		File parent = lockFile.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		// Mode "rw" creates the lock file when it is missing; the file is left in place
		// afterwards.
		return new RandomAccessFile(lockFile, "rw").getChannel();
	}
}
