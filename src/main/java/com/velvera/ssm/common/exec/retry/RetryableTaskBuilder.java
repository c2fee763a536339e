/*
 * Collects retryable exception classes and a retry count, then builds tasks. build copies the list
 * and the delays, so later changes to the builder or the array do not reach tasks already built,
 * and one builder can build many tasks.
 */
package com.velvera.ssm.common.exec.retry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Builds {@link RetryableTask}s.
 */
public class RetryableTaskBuilder {

	/** Wait before each retry when no delays are given. */
	private static final long DEFAULT_DELAY_MS = 1000L;

	/**
	 * With no classes added, no failure is retryable, and every built task runs once whatever the
	 * count.
	 */
	private final List<Class<? extends Throwable>> retryableExceptions = new ArrayList<>();

	/**
	 * Counts retries, not calls: 3 gives up to four calls. Zero builds a task that throws its
	 * first failure. A negative count makes the delays allocation in build throw
	 * NegativeArraySizeException.
	 */
	private int retryAttempt = 1;

	/** Retries when the task throws this exception (or a subclass). */
	public RetryableTaskBuilder addRetryableException(Class<? extends Throwable> aException) {
		retryableExceptions.add(aException);
		return this;
	}

	/** How many times to retry, one second apart; 1 unless set. */
	public RetryableTaskBuilder setRetryAttempt(int aRetryAttempt) {
		retryAttempt = aRetryAttempt;
		return this;
	}

	public <T> RetryableTask<T> build(Callable<T> aTask) {
		long[] delays = new long[retryAttempt];
		Arrays.fill(delays, DEFAULT_DELAY_MS);
		return build(aTask, delays);
	}

	/**
	 * @param aDelays milliseconds to wait before each retry; its length is the number of retries
	 */
	public <T> RetryableTask<T> build(Callable<T> aTask, long[] aDelays) {
		return new RetryableTask<>(aTask, new ArrayList<>(retryableExceptions), aDelays.clone());
	}
}
