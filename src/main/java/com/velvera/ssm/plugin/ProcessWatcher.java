package com.velvera.ssm.plugin;

import com.velvera.ssm.exception.CommonUncaughtExceptionHandler;

import java.util.concurrent.atomic.AtomicLong;

/**
 * This class is to watch a specific process. It waits for the
 * process to finish and keeps track of the exit value. Since it
 * stores the return value in a field, as long as there exists a
 * reference to this object, we would be able to retrieve the
 * return value later.
 */
public class ProcessWatcher extends Thread {
    /**
     * Holds Integer.MAX_VALUE until the process ends, so check hasExitValue() before trusting
     * exitValue().
     */
    private final Process           mProcess;
    private       int               mExitValue    = Integer.MAX_VALUE;
    private       boolean           mHasExitValue = false;
    private       Exception         mException    = null;
    private static AtomicLong count =new AtomicLong(0);
    public ProcessWatcher(final Process aProcess) {
        // The shared counter gives each watcher a distinct thread name.
        super(ProcessWatcher.class.getSimpleName() + "_" + count.getAndIncrement());
        this.setDaemon(true);
        this.setUncaughtExceptionHandler(CommonUncaughtExceptionHandler.get());
                          mProcess = aProcess;
    }

    public int exitValue() { return mExitValue; }
    public boolean hasExitValue() { return mHasExitValue; }
    private void hasExitValue(final boolean aBool) { mHasExitValue = aBool; }

    public boolean hasException() { return mException != null; }
    public Exception getException() { return mException; }

    @Override
    public void run() {
        try {
            mExitValue = mProcess.waitFor();
            hasExitValue(true);
        } catch (InterruptedException e) {
            mException = e;
        }
    }
} // end ProcessWatcher class
