/*
 * Finds the file a class was loaded from, through its protection domain's code source.
 */
package com.velvera.ssm.common;

import java.io.File;
import java.net.URISyntaxException;
import java.security.CodeSource;

/**
 * Class location helpers.
 */
public final class ClassUtil {

    private ClassUtil() {
    }

    /**
     * The file of the jar (or class folder) the class was loaded from, or "" when unknown.
     */
    public static String getJarPath(Class<?> aClass) {
        CodeSource source = aClass.getProtectionDomain().getCodeSource();
        // Classes with no code source, such as those from the bootstrap loader, give an empty
        // string.
        if (source == null || source.getLocation() == null) {
            return "";
        }
        try {
            // The URI step decodes escapes, so %20 becomes a space; if the URL is not a valid URI,
            // the raw, still-escaped path is returned.
            return new File(source.getLocation().toURI()).getAbsolutePath();
        } catch (URISyntaxException e) {
            return source.getLocation().getPath();
        }
    }
}
