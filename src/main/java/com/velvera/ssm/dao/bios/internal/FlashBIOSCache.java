/*
 * Persists a flash job's exit status and message as two properties in a shared file so other
 * processes can follow it. The existence of a separate lock file is the signal that a job is in
 * progress. setStatus stores the values and calls save, and getStatus calls read and rebuilds an
 * IPluginState from them. Both save and read take the in-process read/write lock first and then an
 * OS file lock on the lock file, retrying when the JVM reports an overlapping lock. remove deletes
 * both files, which is what ends the polling loop in FlashBIOSSnapshot.
 */
package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.concurrent.locks.AutoCloseableLock;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.Properties;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FlashBIOSCache {
    private static Logger logger = LoggerFactory.getLogger(FlashBIOSCache.class);
    public static final String CACHE_FILE_PATH = Consts.FLASH_BIOS_CACHE_FILE_PATH;
    public static final String LOCKFILE = Consts.FLASH_BIOS_CACHE_LOCK_FILE_PATH;
    
    /**
     * Property keys; setStatus writes exactly these two entries and getStatus reads them back.
     */
    static final String STATUS_KEY = "STATUS";
    static final String MSG_KEY = "MSG";

	/**
	 * A job counts as running purely because the lock file is present, so this turns false only
	 * once that file is deleted, as remove does.
	 */
	public static boolean isCacheAvailable() {
        return FileUtil.isExist(LOCKFILE);
    }
	
	/**
	 * Shares flash status information between processes through a properties file guarded by a lock file.
	 * @param createCacheFile if true, the lock file is recreated and the cache file is created when missing.
	 */
    public FlashBIOSCache(boolean createCacheFile) {
    	// Creating the lock file deletes and recreates any existing one, whereas an existing cache
    	// file is kept, so a previous status survives until it is overwritten.
    	if (createCacheFile) {
        	createLockFile(); // create file first for preventing race issue.
        	createCacheFile();
    	}
    }
    
    /**
     * The default form takes the creating path; FlashBIOSSnapshot uses it.
     */
    public FlashBIOSCache() {
    	this(true);
    }
    
    public IPluginState getStatus(){
    	this.read();
        // Null when read has never loaded anything, e.g. when the cache file is missing:
        // File.lastModified then returns 0, which equals the initial mLastModified, so read skips
        // loading.
        if(mProperties == null){
            return new PluginStateImpl(ExitCodeEnum.UNKNOWN, "Can't get flash bios status.");
        }
        // The status is stored as the exit code's full name, so parseString has to accept what
        // getFullName produced in setStatus.
        ExitCodeEnum status = ExitCodeEnum.parseString((String) mProperties.get(STATUS_KEY));
        return new PluginStateImpl(status, mProperties.getProperty(MSG_KEY));
    }
    
    public void setStatus(IPluginState aState){
        if(mProperties == null){
            mProperties = new Properties();
        }

        mProperties.setProperty(STATUS_KEY, aState.getExitCode().getFullName());
        mProperties.setProperty(MSG_KEY, aState.getOutputData());
        // Persists immediately, so each setStatus is one locked file write.
        this.save();
    }
    
    public void remove() { 
    	try {
    		// The cache file goes first and the lock file last, so isCacheAvailable stays true
    		// until both are gone; if the first delete throws, the lock-file delete is skipped and
    		// the error is only logged.
    		if (FileUtil.isExist(CACHE_FILE_PATH)) {
    			FileUtils.forceDelete(new File(CACHE_FILE_PATH));
    		}
    		if (FileUtil.isExist(LOCKFILE)) {
    			FileUtils.forceDelete(new File(LOCKFILE));
    		}
		} catch (IOException e) {
			logger.error("Remove FlashBIOS cache file failed.",  e);
		}
    }
    
    /**
     * Last loaded or saved properties; null until the first successful read or setStatus.
     */
    private Properties mProperties = null;
    /**
     * Modification time of the cache file as of the last load or save, which read compares against
     * to skip reloading an unchanged file.
     */
    private long mLastModified = 0;
    /**
     * Guards mProperties against concurrent threads using this instance; the file lock alone
     * cannot do that, because an OS file lock is held per JVM rather than per thread.
     */
    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

    public void save() {
    	final File myFile = new File(CACHE_FILE_PATH);
    	final int maxRetry = 3;
    	int count = 0;
    	do {
            // The in-process write lock is taken before the exclusive file lock on the lock file,
            // which is opened rw because an exclusive lock requires a writable channel. If another
            // channel in this JVM already holds the file lock, OverlappingFileLockException is
            // thrown and the attempt is retried after one second.
            try( AutoCloseableLock lock = new AutoCloseableLock(rwLock.writeLock()).lock();
            		final RandomAccessFile file = new RandomAccessFile(new File(LOCKFILE), "rw");
            		final FileLock _nioLock = file.getChannel().lock() // maybe the write function is not an atomic operation if the property file has a large size, so need to add locker at save()/read(). 
            		)
            { 
	        	FileUtil.saveRemotePropertyValue(CACHE_FILE_PATH, mProperties);
	        	// Recording the new time right after writing keeps this instance's next read from
	        	// reloading its own save.
	        	mLastModified =  myFile.lastModified();
	        	break;
    		}
    		catch (OverlappingFileLockException _overlappingEx) {
    			ThreadUtil.sleep(1000);
            	++count;
    		}
    		catch(Exception _e) {
    			throw new UnhandledException(_e);
    		}
    	}
    	while (count < maxRetry && count!=0);
    }
    
    public void read() {
    	final File myFile = new File(CACHE_FILE_PATH);
    	final int maxRetry = 3;
    	int count = 0;
    	do {
    		// A shared file lock over 0..Integer.MAX_VALUE lets readers in different processes
    		// proceed together while excluding save's exclusive lock; a shared lock needs a
    		// readable channel, hence mode r.
    		try( AutoCloseableLock lock = new AutoCloseableLock(rwLock.readLock()).lock();
    				final RandomAccessFile file = new RandomAccessFile(new File(LOCKFILE), "r");
    				final FileLock _nioLock = file.getChannel().lock(0, Integer.MAX_VALUE, true) // maybe the write function is not an atomic operation if the property file has a large size, so need to add locker at save()/read(). 
            		)
        	{
    			if (mLastModified == myFile.lastModified()) break; // if no changed, ignore reloading.
        		// Replaces the whole property set with the file's contents.
        		mProperties = FileUtil.getRemotePropertyValue(CACHE_FILE_PATH);
        		mLastModified =  myFile.lastModified();
    		}
    		catch (OverlappingFileLockException _overlappingEx) {
            	ThreadUtil.sleep(1000);
            	++count;
    		}
    		catch(Exception _e) {
    			throw new UnhandledException(_e);
    		}
        }
    	while (count < maxRetry && count != 0);
    }
    
    private void createLockFile(){
        try {
        	// Deleting and then creating an empty file resets the lock file; I/O errors are only
        	// logged.
        	if (FileUtil.isExist(LOCKFILE)) {
        		FileUtil.deleteRetry(LOCKFILE);
        	}
        	FileUtil.create("", LOCKFILE);
        } catch (IOException e) {
            logger.error("", e);
        }
    }
    
    private void createCacheFile() {
        try {
        	if (FileUtil.isExist(CACHE_FILE_PATH)) {
        		return;
        	}
        	FileUtil.create("", CACHE_FILE_PATH);
        } catch (IOException e) {
            logger.error("", e);
        }
    }
}
