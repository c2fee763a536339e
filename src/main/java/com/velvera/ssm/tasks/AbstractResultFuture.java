/*
 * Wraps a callable in a FutureTask and picks its progress source at construction. That source is
 * the callable itself when it reports progress, otherwise a shared result that stays at 0 with no
 * summary. getValue gives a non-blocking view of the outcome.
 */
package com.velvera.ssm.tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * A future that keeps its callable, and the callable's progress when it reports one.
 */
public abstract class AbstractResultFuture<V> extends FutureTask<V> {

    protected final Callable<V> mCallable;

    /** The callable itself when it is an {@link IProgressResult}, else the default result. */
    protected IProgressResult mProgressResult;

    protected AbstractResultFuture(Callable<V> aCallable) {
        super(aCallable);
        mCallable = aCallable;
        mProgressResult = (aCallable instanceof IProgressResult) ? (IProgressResult) aCallable
                : AbstractProgressResult.DEFAULT_RESULT;
    }

    /**
     * The result without waiting: null while running, after a cancel or a failure.
     */
    public V getValue() {
        // Checking done first keeps get from blocking, and a cancelled task is excluded because
        // get would throw CancellationException.
        if (!super.isDone() || isCancelled()) {
            return null;
        }
        try {
            return get();
        } catch (ExecutionException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
