package com.velvera.ssm.common.io;

import com.velvera.ssm.common.Cleaner;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * FileLockHook class.
 *
 */
public final class FileLockHook implements Runnable
{

	/** slf4j logger instance. */
	private static Logger logger = LoggerFactory.getLogger(FileLockHook.class);

	private final String mFileName;
	private FileLock mLock = null;
	private FileChannel mChannel = null;

	/**
	 *
	 * Instantiates a new FileLockHook instance.
	 *
	 * @param aFileName
	 *            the lock file name
	 * @throws FileExistException
	 *             the file exist exception
	 * @throws IOException
	 *             the io exception
	 */
	public FileLockHook(String aFileName) throws FileExistException, IOException
	{
		// Construction creates and locks the file, so it fails while the file exists, including
		// one left behind by a process whose hook never ran.
		this.mFileName = aFileName;
		this.init();
	}

	/**
	 * Try to create the lock file and get a FileLock with the file. The lock
	 * is locked by this JVM process so other JVM process can not get the lock.
	 *
	 * @throws FileExistException
	 *             If the lock file already exists.
	 * @throws IOException
	 *             If the file can not be created or locked.
	 */
	private void init() throws FileExistException, IOException
	{
		File f = new File(mFileName);
		if (f.exists())
		{
			throw new FileExistException("The lock file " + mFileName + " already exist.");
		}

		// createNewFile is atomic, so a process racing past the exists check gets false here.
		if (!f.createNewFile())
		{
			throw new IOException("Can not create the lock file " + mFileName);
		}

		// The file stays open; closing it would close the channel and release the lock. close()
		// releases both.
		@SuppressWarnings("resource")
		RandomAccessFile raf = new RandomAccessFile(f, "rw");
		mChannel = raf.getChannel();
		// Blocks until the lock is granted.
		mLock = mChannel.lock();
	}

	/**
	 *
	 * Close system resources.
	 *
	 */
	public void close()
	{
		Cleaner.close(mLock);
		Cleaner.close(mChannel);
	}

	@Override
	public void run()
	{
		logger.debug("Enter the shutdown hook....");
		// Lock and channel are released before deleting, as some platforms refuse to delete an
		// open file.
		close();
		File f = new File(mFileName);
		if (!f.delete())
		{
			logger.error("Can not delete the lock file :" + mFileName);
		}
		logger.debug("Running shutdown hook to remove lock file : " + mFileName);
	}
}
