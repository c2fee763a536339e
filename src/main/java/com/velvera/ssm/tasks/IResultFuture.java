package com.velvera.ssm.tasks;

import java.util.concurrent.Future;

/**
 * A future whose progress can be read while it runs and whose result stays after it ends.
 */
public interface IResultFuture<V> extends Future<V> {

    /** The result once the task has ended, else null. */
    V getReturnState();

    /** The progress text so far. */
    String getSummary();

    /** Waits for the result. */
    V getValue();
}
