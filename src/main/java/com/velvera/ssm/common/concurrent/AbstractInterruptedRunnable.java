/*
 * Lets another thread cancel a running task. run() records the thread executing it, calls the
 * subclass's executeImpl(), and clears that record afterwards. interrupt() sets a sticky flag and
 * interrupts the recorded thread if there is one. A flagged task returns from run() without
 * executing until resume() clears the flag, and waitForDone() polls isRunning().
 */
package com.velvera.ssm.common.concurrent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractInterruptedRunnable implements Runnable {
    private static Logger logger = LoggerFactory.getLogger(AbstractInterruptedRunnable.class);

    /**
     * Volatile so that callers of interrupt() and isRunning() on other threads see the worker's
     * writes.
     */
    private volatile Thread mThisThread;
    private volatile boolean isInterrupted = false;

    public boolean isInterrupted() {
        return isInterrupted;
    }

    @Override
    public void run() {
        // The check comes before the thread is recorded, so a task interrupted before it starts
        // never runs executeImpl.
        if (isInterrupted) {
            logger.debug("[Interrupted]{}", getClass().getName());
            return;
        }

        try {
            mThisThread = Thread.currentThread();
            executeImpl();
        } finally {
            // Cleared even when executeImpl throws, so isRunning() turns false afterwards.
            mThisThread = null;
        }
    }

    protected abstract void executeImpl();

    public void interrupt() {
        this.isInterrupted = true;
        if (mThisThread != null) {
            mThisThread.interrupt();
        }
    }

    public boolean isRunning() {
        return mThisThread != null;
    }

    public void waitForDone(long timeout) throws InterruptedException {
        long before = System.currentTimeMillis();
        // Polls once a second and does not throw on timeout, so the caller must re-check
        // isRunning(). With a timeout of 2500 ms, the checks fall at about 0, 1000, 2000 and 3000
        // ms.
        while (isRunning() && System.currentTimeMillis() - before <= timeout) {
            Thread.sleep(1000);
        }
    }

    public void resume() {
        this.isInterrupted = false;
    }
}
