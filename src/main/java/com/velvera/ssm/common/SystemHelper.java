/*
 * Ends the running JVM through System.exit with the given status; the call does not return
 * normally.
 */
package com.velvera.ssm.common;

/**
 * Ends the JVM.
 */
public final class SystemHelper {

    private SystemHelper() {
    }

    public static void exitSystem(int aStatus) {
        System.exit(aStatus);
    }
}
