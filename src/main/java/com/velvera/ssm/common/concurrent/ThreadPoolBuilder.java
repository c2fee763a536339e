/*
 * Creates fixed-size thread pools whose threads come from a ThreadFactoryBuilder factory named
 * with the given name plus an underscore, and whose threads all time out when idle.
 */
package com.velvera.ssm.common.concurrent;

import com.velvera.ssm.plugin.ThreadFactoryBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Builds thread pools.
 */
public final class ThreadPoolBuilder {

	private static final long KEEP_ALIVE_SECONDS = 60L;

	private ThreadPoolBuilder() {
	}

	/**
	 * A pool of up to the given number of daemon threads named after it; idle threads end after a
	 * minute and are made again when work comes.
	 */
	public static ExecutorService createReuse(String aName, int aSize) {
		// Core and maximum sizes are equal and the queue is unbounded, so at most aSize threads
		// run and further tasks wait in the queue. A size below 1 throws IllegalArgumentException.
		ThreadPoolExecutor executor = new ThreadPoolExecutor(aSize, aSize, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
				new LinkedBlockingQueue<>(), ThreadFactoryBuilder.get(aName + "_").deamon().build());
		// Lets even core threads end after 60 idle seconds, so an idle pool holds no threads until
		// work arrives.
		executor.allowCoreThreadTimeOut(true);
		return executor;
	}
}
