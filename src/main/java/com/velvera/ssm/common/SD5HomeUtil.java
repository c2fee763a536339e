/*
 * Locates the SD5 home directory by trying candidate sources in a fixed order and caching the
 * first one accepted. The order is the SD5_HOME environment variable, the path.base property and
 * its parent and grandparent, the working directory and its two ancestors, and finally fixed
 * install directories. Each policy subclass supplies a candidate, and the shared template accepts
 * it only if it is an existing directory named Consts.SD5_NAME or SSMAgentWeb, or one holding a
 * bootstrap subdirectory. An accepted path is canonicalized and ends with a separator. getPath
 * resolves relative paths under the home, and isRunInSD5 is a separate check based on a class
 * lookup or sd5-prefixed entries near the code location.
 */
package com.velvera.ssm.common;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 取得 SD5_HOME 路徑, 求得共用 Library 所在位置.<br/>
 */
public class SD5HomeUtil {
    private static Logger logger = LoggerFactory.getLogger(SD5HomeUtil.class);

    /**
     * Null means the home is not resolved yet. The synchronized getter and setters guard this
     * field.
     */
    private static String mSD5HomePath = null;

    private SD5HomeUtil() {
    }

    public static synchronized String getSD5HomePath() {
        if (mSD5HomePath != null) {
            // A value injected by setTestingSD5HomePath is not validated, so the separator is
            // added here as well.
            return appendFileSep(mSD5HomePath);
        }

        SD5HomePolicy policy;

        // SD5_HOME=xxxxxxxx
        policy = new EvnPolicy();
        // Each step overwrites the cache with its policy's result, and a null result falls through
        // to the next policy.
        mSD5HomePath = policy.getSD5HomePath();
        if (mSD5HomePath != null) {
            return appendFileSep(mSD5HomePath);
        }

        // path.base=xxxxxxxx
        policy = new SystemPropertyPolicy0();
        mSD5HomePath = policy.getSD5HomePath();
        if (mSD5HomePath != null) {
            return appendFileSep(mSD5HomePath);
        }

        // path.base=xxxxxxxx/../
        policy = new SystemPropertyPolicy1();
        mSD5HomePath = policy.getSD5HomePath();
        if (mSD5HomePath != null) {
            return appendFileSep(mSD5HomePath);
        }

        // path.base=xxxxxxxx/../../
        policy = new SystemPropertyPolicy2();
        mSD5HomePath = policy.getSD5HomePath();
        if (mSD5HomePath != null) {
            return appendFileSep(mSD5HomePath);
        }

        // working path = .
        policy = new Self0Policy();
        mSD5HomePath = policy.getSD5HomePath();
        if (mSD5HomePath != null) {
            return appendFileSep(mSD5HomePath);
        }

        // working path = ../
        policy = new Self1Policy();
        mSD5HomePath = policy.getSD5HomePath();
        if (mSD5HomePath != null) {
            return appendFileSep(mSD5HomePath);
        }

        // working path = ../../
        policy = new Self2Policy();
        mSD5HomePath = policy.getSD5HomePath();
        if (mSD5HomePath != null) {
            return appendFileSep(mSD5HomePath);
        }

        // 安裝到預設路徑時使用
        policy = new DefaultPolicy();
        mSD5HomePath = policy.getSD5HomePath();
        if (mSD5HomePath != null) {
            return appendFileSep(mSD5HomePath);
        }

        // When every policy fails the cache is left null, so the next call retries the whole
        // chain.
        return "";
    }

    /**
     * 去掉多餘的 '/' 或是 '\'
     */
    public static String getSD5RefinedHomePath() {
        // Any number of trailing slashes or backslashes are stripped, so "/opt/h//" becomes
        // "/opt/h". An empty result stays empty.
        String aPath = getSD5HomePath();

        while (aPath.endsWith("/") || aPath.endsWith("\\")) {
            aPath = aPath.substring(0, aPath.length() - 1);
        }

        return aPath;
    }

    private static String appendFileSep(String aPath) {
        // Only the platform separator is checked. On Windows, "C:/x/" gets a backslash appended.
        if (aPath.endsWith(File.separator)) {
            return aPath;
        } else {
            return aPath + File.separatorChar;
        }
    }


    private abstract static class SD5HomePolicy {
        public String getSD5HomePath() {
            // This is the template: a null candidate or a failed validation rejects the policy,
            // and otherwise the canonical path is returned.
            String path = getSourcePath();

            if (path == null) {
                return null;
            } else {
                if (validatSD5HomePath(path)) {
                    String returnPath = appendEndChar(new File(path));
                    logger.debug("SD5 Home path={}", returnPath);
                    return returnPath;
                } else {
                    return null;
                }
            }
        }

        protected abstract String getSourcePath();

        /**
         * The checks run in order: the directory's own name, then a bootstrap child.
         */
        protected boolean validatSD5HomePath(String sourcePath) {
            logger.debug("validateSD5HomePath = {} ({})", sourcePath, this.getClass().getName());

            File f = new File(sourcePath);
            if (f.exists() && f.isDirectory()) {
                if (f.getName().equals(Consts.SD5_NAME)) {
                    return true;
                }

                if (f.getName().equals("SSMAgentWeb")) {
                    return true;
                }

                // 有 bootstrap 目錄
                File[] dirs = f.listFiles();
                // listFiles returns null on an I/O error, which is treated as no match.
                if (dirs != null) {
                    for (File dir : dirs) {
                        if (dir.isDirectory()) {
                            if (dir.getName().equals("bootstrap")) {
                                return true;
                            }
                        }
                    }
                }
            }

            return false;
        }

        /**
         * 回傳 getCanonicalPath() 的結果, 並確保以檔案分隔符結尾.<br/>
         */
        private String appendEndChar(File f) {
            String returnPath = null;

            try {
                // Canonicalizing resolves . and .. segments. An IOException returns null, which
                // rejects the candidate.
                returnPath = f.getCanonicalPath();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            if (returnPath.endsWith(File.separator)) {
                return returnPath;
            }

            return returnPath + File.separator;
        }
    }


    /**
     * From the environment variable SD5_HOME.
     */
    private static class EvnPolicy extends SD5HomePolicy {
        protected String getSourcePath() {
            if (System.getenv().containsKey("SD5_HOME")) {
                return System.getenv("SD5_HOME");
            }

            logger.debug("EvnPolicy null");
            return null;
        }
    }

    /**
     * Parent of the current working path, i.e. ../<br/>
     */
    private static class Self1Policy extends SD5HomePolicy {
        protected String getSourcePath() {
            // The path is relative to the working directory. If canonicalizing fails, the absolute
            // path still contains the unresolved "..".
            File f = new File("../");
            if (f.exists()) {
                try {
                    return f.getCanonicalPath();
                } catch (Exception e) {
                    return f.getAbsolutePath();
                }
            }

            logger.debug("Self1Policy null");
            return null;
        }
    }

    /**
     * Two levels above the current working path, i.e. ../../<br/>
     */
    private static class Self2Policy extends SD5HomePolicy {
        protected String getSourcePath() {
            File f = new File("../../");
            if (f.exists()) {
                try {
                    return f.getCanonicalPath();
                } catch (Exception e) {
                    return f.getAbsolutePath();
                }
            }

            logger.debug("Self2Policy null");
            return null;
        }
    }

    private static class Self0Policy extends SD5HomePolicy {
        protected String getSourcePath() {
            File f = new File(".");

            if (f.exists()) {
                try {
                    return f.getCanonicalPath();
                } catch (Exception e) {
                    return f.getAbsolutePath();
                }
            }

            logger.debug("Self0Policy null");
            return null;
        }
    }

    private static class SystemPropertyPolicy0 extends SD5HomePolicy {
        protected String getSourcePath() {
            if (System.getProperties().containsKey("path.base")) {
                // The enclosing class's appendFileSep is used, so the value always ends with the
                // platform separator.
                return appendFileSep(System.getProperty("path.base"));
            }

            logger.debug("SystemPropertyPolicy0 null");
            return null;
        }
    }

    private static class SystemPropertyPolicy1 extends SD5HomePolicy {
        protected String getSourcePath() {
            if (System.getProperties().containsKey("path.base")) {
                // For example, path.base=/opt/a gives /opt/a/../, which canonicalizes later to
                // /opt.
                return appendFileSep(System.getProperty("path.base")) + ".." + File.separatorChar;
            }

            logger.debug("SystemPropertyPolicy1 null");
            return null;
        }
    }

    private static class SystemPropertyPolicy2 extends SD5HomePolicy {
        @Override
        protected String getSourcePath() {
            if (System.getProperties().containsKey("path.base")) {
                // For example, path.base=/opt/a/b gives /opt/a/b/../../, which later canonicalizes
                // to /opt.
                return appendFileSep(System.getProperty("path.base")) + ".." + File.separatorChar + ".." + File.separatorChar;
            }

            logger.debug("SystemPropertyPolicy2 null");
            return null;
        }
    }

    /**
     * Default install path on Linux, or on Windows (x86 first, then 64-bit Program Files).<br/>
     */
    private static class DefaultPolicy extends SD5HomePolicy {
        private static String DEFAULT_SD5_HOME_LINUX = "/opt/Supermicro/SuperDoctor5/";
        private static String DEFAULT_SD5_HOME_WIN32 = "C:\\Program Files (x86)\\Velvera\\SuperDoctor5\\";
        private static String DEFAULT_SD5_HOME_WIN64 = "C:\\Program Files\\Velvera\\SuperDoctor5\\";

        /**
         * This overrides the whole template, so there is no validation and no canonicalization.
         * File drops the trailing separator, and the caller adds it back.
         */
        @Override
        public String getSD5HomePath() {
            logger.debug("DefaultPolicy");

            if (PlatformUtil.isLinux()) {
                File f = new File(DEFAULT_SD5_HOME_LINUX);
                if (f.exists()) {
                    return f.getAbsolutePath();
                } else {
                    return null;
                }
            }

            // The x86 Program Files directory is tried before the plain one.
            if (PlatformUtil.isWindows()) {
                File f1 = new File(DEFAULT_SD5_HOME_WIN32);
                if (f1.exists()) {
                    return f1.getAbsolutePath();
                }

                File f2 = new File(DEFAULT_SD5_HOME_WIN64);
                if (f2.exists()) {
                    return f2.getAbsolutePath();
                }

                return null;
            }

            return null;
        }

        @Override
        protected String getSourcePath() {
            return ".";
        }
    }

    public static String getPath(String aPath) {
        // A single leading slash is dropped. For example, on Linux with home /opt/h/,
        // "/conf/a.xml" becomes /opt/h/conf/a.xml. On Windows, forward slashes become backslashes.
        // With no home found the result is relative.
        if (aPath.startsWith("/") || aPath.startsWith("\\")) {
            aPath = aPath.substring(1);
        }

        if (PlatformUtil.isWindows()) {
            return getSD5HomePath() + aPath.replace("/", "\\");
        } else if (PlatformUtil.isLinux()) {
            return getSD5HomePath() + aPath.replace("\\", "/");
        } else {
            return getSD5HomePath() + aPath;
        }
    }

    /**
     * The value is stored as given and skips validation. Only a trailing separator is added when
     * it is read.
     */
    public static synchronized void setTestingSD5HomePath(String aPath) {
        mSD5HomePath = aPath;
    }

    /**
     * The next getSD5HomePath call reruns the full policy chain.
     */
    public static synchronized void resetSD5Home() {
        mSD5HomePath = null;
    }

    public static boolean isRunInSD5() {
        try {
            // If this class can be found through the context class loader, the code counts as
            // running inside SD5.
            Thread.currentThread().getContextClassLoader().loadClass("com.velvera.ssm.model.AgentModelContextAdapter");
            return true;
        } catch (ClassNotFoundException e) {
            // not in sd5.
        }

        Path basePath = findBasePath();
        return checkSD5Path(basePath);
    }

    private static Path findBasePath() {
        try {
            // The location is the jar or classes directory this class was loaded from. A bad URI
            // falls back to the working directory.
            URL url = SD5HomeUtil.class.getProtectionDomain().getCodeSource().getLocation();
            logger.info("{}", url);
            Path basePath = Paths.get(url.toURI());
            return basePath;
        } catch (URISyntaxException e) {
            logger.error("", e);
            return Paths.get(new File(".").getAbsolutePath());
        }
    }

    private static boolean checkSD5Path(Path basePath) {
        // The order is parent, self, grandparent, then great-grandparent. For /opt/h/lib/a.jar,
        // ".." checks /opt/h/lib and "../../" checks /opt/h.
        if (checkSD5Path(basePath, "..")) {
            return true;
        }

        if (checkSD5Path(basePath, ".")) {
            return true;
        }

        if (checkSD5Path(basePath, "../../")) {
            return true;
        }

        if (checkSD5Path(basePath, "../../../")) {
            return true;
        }

        return false;
    }

    private static boolean checkSD5Path(Path basePath, String relatedPath) {
        Path checkPath = basePath.resolve(relatedPath).normalize();

        // Files.list throws for a missing path or a non-directory such as the jar itself under
        // ".", and that case yields false.
        try (Stream<Path> pathStream = Files.list(checkPath)) {
            // Any entry, whether file or directory, whose lower-cased name starts with sd5 counts
            // as a match.
            return pathStream.anyMatch(p -> p.toFile().getName().toLowerCase(Locale.ENGLISH)
                                                .startsWith("sd5"));
        } catch (IOException ignore) {
        }

        return false;
    }

}
