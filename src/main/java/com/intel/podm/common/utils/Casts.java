/*
 * Casts an object to a given class, passing null through and failing with a message that names
 * both the actual and the expected class.
 */
package com.intel.podm.common.utils;

/**
 * Checked casts with a readable failure.
 */
public final class Casts {
    private Casts() {
    }

    /**
     * Null stays null.
     *
     * @throws ClassCastException when obj is not a type
     */
    public static <T> T tryCast(Object obj, Class<T> type) {
        if (obj == null || type.isInstance(obj)) {
            return type.cast(obj);
        }
        // For example, an Integer cast to String fails with "java.lang.Integer is not a
        // java.lang.String".
        throw new ClassCastException(obj.getClass().getName() + " is not a " + type.getName());
    }
}
