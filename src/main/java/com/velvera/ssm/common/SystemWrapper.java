/*
 * Holds a single shared instance that forwards to java.lang.System for exit, environment
 * variables, system properties, standard output and the line separator, so callers such as
 * SsmHomeUtil reach these through an object instead of static calls.
 */
package com.velvera.ssm.common;

import java.util.Map;
import java.util.Properties;

public class SystemWrapper {
    private final static SystemWrapper instance = new SystemWrapper();

    public static SystemWrapper get() {
        return instance;
    }

    public void exit(int exitCode) {
        System.exit(exitCode);
    }

    public Map<String, String> getenv() {
        return System.getenv();
    }

    public String getenv(String name) {
        return System.getenv(name);
    }

    public String getProperty(String key) {
        return System.getProperty(key);
    }

    public void outPrintln(String message) {
        System.out.println(message);
    }

    public Properties getProperties() {
        return System.getProperties();
    }

    public String lineSeparator() {
        return System.lineSeparator();
    }
}
