/*
 * Writes and reads a whole file while holding an OS-level file lock: an exclusive lock for write,
 * a shared lock for read. A failed attempt is retried after a sleep, up to retryTimes attempts.
 * The fluent setters adjust the retry count, the delay and the charset before use.
 */
package com.velvera.ssm.common.io;

import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.exception.UnhandledException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileLockHelper
{
	private static Logger logger = LoggerFactory.getLogger(FileLockHelper.class);
	private int retryTimes = 5;
	/**
	 * The sleep also follows the final failed attempt, so with the defaults a persistent failure
	 * takes about five seconds before it is thrown.
	 */
	private int delay = 1000; // ms
	private String charsetName = StandardCharsets.UTF_8.name();

	public void write(Path aFilePath, String aContent)
	{
		Path dir = aFilePath.getParent();
		if (dir != null && !Files.exists(dir))
		{
			FileUtil.createFolder(dir.toString());
		}

		int count = 0;
		Exception finalException = null;
		while (true)
		{
			File f = aFilePath.toFile();
			// An exclusive lock needs a writable channel, hence "rw". OverlappingFileLockException
			// arises when this JVM already holds an overlapping lock on the file.
			try (
					RandomAccessFile file = new RandomAccessFile(f, "rw");
					FileLock lock = file.getChannel().lock();
			) {
				int len = aContent.getBytes(charsetName).length;
				file.write(aContent.getBytes(charsetName));
				// Writing starts at offset 0, so shrinking the file is required. For example,
				// replacing 10 old bytes with 4 new ones leaves the file at exactly 4 bytes.
				file.setLength(len);
				break;
			} catch (OverlappingFileLockException | IOException e)
			{
				logger.error("count = {}", count, e);
				ThreadUtil.sleep(delay);
				finalException = e;
			}

			// Count grows only on failure. Even if retryTimes is 0 or negative, one attempt is
			// made, and the first failure then ends the loop.
			if ((count += 1) >= retryTimes)
			{
				if (finalException instanceof RuntimeException)
				{
					// OverlappingFileLockException is unchecked, so it propagates as is.
					// IOException is wrapped.
					throw (RuntimeException) finalException;
				}

				if (finalException instanceof IOException)
				{
					throw new UncheckedIOException((IOException) finalException);
				}

				break;
			}

		}
	}

	public String read(Path aFilePath)
	{
		int count = 0;
		Exception finalException = null;
		while (true)
		{
			File f = aFilePath.toFile();
			try (
					RandomAccessFile file = new RandomAccessFile(f, "r");
					FileLock lock = file.getChannel().lock(0, Integer.MAX_VALUE, true);
			) {
				// The whole file is read into memory, with its length cast to int.
				int len = (int) file.length();
				byte[] bytes = new byte[len];
				file.readFully(bytes);
				return new String(bytes, charsetName);
			} catch (OverlappingFileLockException | IOException e)
			{
				logger.error("count = {}", count, e);
				ThreadUtil.sleep(delay);
				finalException = e;
			}

			if ((count += 1) >= retryTimes)
			{
				if (finalException instanceof RuntimeException)
				{
					throw (RuntimeException) finalException;
				}

				if (finalException instanceof IOException)
				{
					throw new UncheckedIOException((IOException) finalException);
				}

				throw new UnhandledException(finalException);
			}
		}
	}

	public FileLockHelper setRetryTimes(int aRetryTimes)
	{
		this.retryTimes = aRetryTimes;
		return this;
	}

	public FileLockHelper setDelay(int aDelay)
	{
		this.delay = aDelay;
		return this;
	}

	public FileLockHelper setCharsetName(String aCharsetName)
	{
		this.charsetName = aCharsetName;
		return this;
	}

}
