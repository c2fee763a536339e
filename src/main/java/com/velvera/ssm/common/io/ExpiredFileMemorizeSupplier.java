/*
 * Caches the value of a delegate Supplier and calls the delegate again only when the watched
 * file's modification time changes. The static create methods pair it with a reader that loads the
 * whole file as UTF-8 text, which gives a file-content cache that refreshes itself.
 */
package com.velvera.ssm.common.io;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExpiredFileMemorizeSupplier<T> implements Supplier<T> {
    private static Logger logger = LoggerFactory.getLogger(ExpiredFileMemorizeSupplier.class);
    private File mFile;
    private Supplier<T> mDelegate;
    /**
     * Starts at 0. File.lastModified also returns 0 for a missing file, so while the file is
     * absent the delegate is never called and get returns null.
     */
    private long mLastModified = 0;
    private transient volatile T value;


    /** Get file path from IFileDataSupplier .
     *
     * @param delegate the delegate supplier.
     */
    public ExpiredFileMemorizeSupplier(IFileDataSupplier<T> delegate) {
        super();
        this.mFile = delegate.getFile();
        this.mDelegate = delegate;
    }

    /** Construction.
     *
     * @param delegate the delegate supplier.
     * @param file need a File object.
     */
    public ExpiredFileMemorizeSupplier(Supplier<T> delegate, File file) {
        super();
        this.mFile = file;
        this.mDelegate = delegate;
    }

    @Override
    public T get() {
        // The timestamp is read outside the lock. Only the comparison and the reload are
        // serialized.
        long lastModified = mFile.lastModified();
        T result;

        synchronized (this) {
            // Any change to the timestamp triggers a reload, including the clock moving backwards.
            // Holding the lock means concurrent callers reload once rather than each calling the
            // delegate.
            if (lastModified != mLastModified) {
                mLastModified = lastModified;
                value = mDelegate.get();
            }

            result = value;
        }

        return result;
    }

    public static Supplier<String> create(File file) {
        // Only this overload checks the file up front. The Path overload accepts a missing file.
        if (!file.exists() || !file.isFile()) {
            throw new IllegalArgumentException(file.toString() + " should be a real file and existed!");
        }

        return new ExpiredFileMemorizeSupplier<String>(new ReadFileContentSupplier(file), file);
    }
    
    public static Supplier<String> create(Path path) {
        return new ExpiredFileMemorizeSupplier<String>(new ReadFileContentSupplier(path.toFile()), path.toFile());
    }
    
    /* Reads the whole file content as UTF-8; returns an empty string
     * when the file is missing or cannot be read.
     */
    private static class ReadFileContentSupplier implements Supplier<String> {
    	private File file;
    	
        public ReadFileContentSupplier(File aFile) {
			super();
			this.file = aFile;
		}

        @Override
        public String get() {
    		// Returns an empty string for a missing file and on read errors, so the cache stores
    		// "" instead of throwing.
    		if (!file.exists()) {
    			logger.debug("File {} does not exist.", file.getPath());
    			return "";
    		}
        
    		try {
    			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    		} catch (IOException e) {
    			logger.error("", e);
    			return "";
    		}
        }
    }
}
