/*
 * Builds ForkJoinPools whose workers carry a name prefix, the pool's uncaught-exception handler,
 * and a context class loader. The overloads take their size from PlatformUtil when none is given,
 * and only the event variant turns on async mode.
 */
package com.velvera.ssm.common.concurrent;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.exception.CommonUncaughtExceptionHandler;

import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinWorkerThread;

public class ForkJoinPoolCreator {
	public static ForkJoinPool create(final int size, final String threadNamePrefix, boolean asnyMode) {
		ForkJoinPool.ForkJoinWorkerThreadFactory f = new ForkJoinPool.ForkJoinWorkerThreadFactory() {
			@Override
			public ForkJoinWorkerThread newThread(ForkJoinPool pool) {
				ForkJoinWorkerThread worker = ForkJoinPool.defaultForkJoinWorkerThreadFactory.newThread(pool);
                // The pool index makes names unique within a pool, for example prefix "io" and
                // index 3 give "io_FJ_3".
                worker.setName(threadNamePrefix + "_FJ_" + worker.getPoolIndex());
                // This is the handler passed to the pool constructor below, so workers use it
                // directly.
                worker.setUncaughtExceptionHandler(pool.getUncaughtExceptionHandler());
                // Copies the context class loader of whichever thread causes this worker to be
                // created.
                worker.setContextClassLoader(Thread.currentThread().getContextClassLoader());
                return worker;
			}
		};
		// Async mode true gives FIFO scheduling for forked tasks that are never joined.
		return new ForkJoinPool(size, f, CommonUncaughtExceptionHandler.get(), asnyMode);
	}

	public static ForkJoinPool create(final int size, final String threadNamePrefix) {
		return create(size, threadNamePrefix, false);
	}

	public static ForkJoinPool create(final String threadNamePrefix) {
		return create(PlatformUtil.getDefaultThreadPoolNum(), threadNamePrefix, false);
	}

	public static ForkJoinPool createForEvent(final String threadNamePrefix) {
		return create(PlatformUtil.getDefaultThreadPoolNum(), threadNamePrefix, true);
	}
}
