/*
 * Rejects a null argument with an IllegalArgumentException that names it, and otherwise returns
 * the value so the check can sit inside an assignment.
 */
package com.intel.podm.common.utils;

/**
 * Argument checks.
 */
public final class Contracts {
    private Contracts() {
    }

    /**
     * @throws IllegalArgumentException when obj is null
     */
    public static <T> T requiresNonNull(T obj, String name) {
        if (obj == null) {
            throw new IllegalArgumentException(name + " must not be null");
        }
        return obj;
    }
}
