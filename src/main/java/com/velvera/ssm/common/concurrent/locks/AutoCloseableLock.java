/*
 * Wraps a Lock so that acquiring it returns an AutoCloseable whose close releases it. close
 * unlocks unconditionally, so lock must come first.
 */
package com.velvera.ssm.common.concurrent.locks;

import java.util.concurrent.locks.Lock;

/**
 * A lock for try-with-resources: {@code try (AutoCloseableLock l = new AutoCloseableLock(lock).lock())}
 * unlocks when the block ends.
 */
public class AutoCloseableLock implements AutoCloseable {

	private final Lock lock;

	public AutoCloseableLock(Lock aLock) {
		lock = aLock;
	}

	/** Waits for the lock. */
	public AutoCloseableLock lock() {
		lock.lock();
		// Returning this lets the acquire happen inside the try-with-resources header, so the lock
		// is held for exactly the block.
		return this;
	}

	@Override
	public void close() {
		lock.unlock();
	}
}
