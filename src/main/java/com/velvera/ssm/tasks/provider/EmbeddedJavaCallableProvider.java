/*
 * Thin factory that builds EmbeddedJavaCallable instances from a command, a timeout and an
 * optional working directory.
 */
package com.velvera.ssm.tasks.provider;

import com.velvera.ssm.tasks.EmbeddedJavaCallable;

public class EmbeddedJavaCallableProvider {

    public EmbeddedJavaCallable provide(String cmd, int timeout) {
        return new EmbeddedJavaCallable(cmd, timeout);
    }

    public EmbeddedJavaCallable provide(String cmd, int timeout, String workingDir) {
        return new EmbeddedJavaCallable(cmd, timeout, workingDir);
    }
}
