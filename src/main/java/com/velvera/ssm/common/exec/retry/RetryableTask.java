/*
 * Wraps a Callable with retries. call loops and returns the first success. On an Exception it
 * calls again after that retry's pause, while retries remain and the exception matches a retryable
 * class. The delays array fixes both the number of retries and each pause.
 */
package com.velvera.ssm.common.exec.retry;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Calls a task and calls it again, after a pause, when it throws one of the retryable
 * exceptions. Other exceptions, and the last failure, are thrown.
 */
public class RetryableTask<T> implements Callable<T> {

	private static Logger logger = LoggerFactory.getLogger(RetryableTask.class);

	private final Callable<T> task;

	/**
	 * Matched with isInstance, so a listed class also covers its subclasses.
	 */
	private final List<Class<? extends Throwable>> retryableExceptions;

	private final long[] delays;

	/** A task that is called once, without retries. */
	public RetryableTask(Callable<T> aTask) {
		this(aTask, Collections.emptyList(), new long[0]);
	}

	/**
	 * @param aDelays milliseconds to wait before each retry; its length is the number of retries
	 */
	RetryableTask(Callable<T> aTask, List<Class<? extends Throwable>> aRetryableExceptions, long[] aDelays) {
		task = aTask;
		retryableExceptions = aRetryableExceptions;
		delays = aDelays;
	}

	@Override
	public T call() throws Exception {
		// Example with delays {1000, 500}: a retryable failure sleeps 1000 and calls again, and a
		// second failure sleeps 500. A third failure is thrown, since retry 2 is no longer below
		// the length, so there are at most length + 1 calls.
		for (int retry = 0;; retry++) {
			try {
				return task.call();
			} catch (Exception e) {
				if (retry >= delays.length || !isRetryable(e)) {
					throw e;
				}
				logger.debug("Retry {} of {} after {}", retry + 1, delays.length, e.toString());
				// An interrupt during the pause throws InterruptedException out of call, ending
				// the retries.
				Thread.sleep(delays[retry]);
			}
		}
	}

	private boolean isRetryable(Exception aException) {
		return retryableExceptions.stream().anyMatch(c -> c.isInstance(aException));
	}
}
