/*
 * Constants for sizing pools: the floor and ceiling of a worker count and the threads-per-core
 * factor of a default pool. The private constructor stops the class from being instantiated.
 */
package com.velvera.ssm.common;

/**
 * Sizing of worker and thread pools.
 */
public final class CommonFeatures {

    /** Most workers, whatever the core count. */
    public static final int WORKER_NUM_MAX = 16;

    /** Fewest workers, whatever the core count. */
    public static final int WORKER_NUM_MIN = 2;

    /** Threads per core of a default pool. */
    public static final double THREAD_POOL_SIZE_FACTORY = 2.0;

    private CommonFeatures() {
    }
}
