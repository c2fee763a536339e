/*
 * A process-wide registry that maps each BMC IP to a lock object for callers to synchronize on.
 */
package com.velvera.ssm.bmc;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Hands out one lock object per BMC IP, so that jobs on the same BMC in this process can run one at
 * a time.
 */
public class BMCLockStore {
    private static final BMCLockStore instance = new BMCLockStore();

    private final ConcurrentMap<String, Object> locks = new ConcurrentHashMap<>();

    private BMCLockStore() {
    }

    public static BMCLockStore get() {
        return instance;
    }

    public Object getLock(String ip) {
        // computeIfAbsent is atomic, so two threads asking for a new IP get the same object.
        // Entries stay for the life of the process, and IPs are matched as exact strings.
        return locks.computeIfAbsent(ip, k -> new Object());
    }
}
