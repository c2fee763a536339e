/*
 * Works out the installation home directory, caches it, and builds file paths under it.
 * getSsmHomePath walks an ordered chain of SsmHomePolicy subclasses. Each subclass proposes a
 * candidate directory from an environment variable, a system property, the working directory or a
 * fixed install location. Most candidates are accepted only if they contain a marker subdirectory.
 * The first accepted path is kept in a static field that is read and written only inside
 * synchronized static methods, and getPath builds on it. isRunInSSM separately reports whether a
 * known model class can be loaded.
 */
package com.velvera.ssm.common;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SsmHomeUtil {
    /**
     * Name of the marker subdirectory that makes a candidate acceptable, used both by
     * validateSsmHomePath and by checkSSMPath.
     */
    private final static String SHARED = "shared";
    /**
     * Environment variables and system properties are read through this shared wrapper instead of
     * through System directly.
     */
    private final static SystemWrapper SYSTEM_WRAPPER = SystemWrapper.get();
    private static Logger logger = LoggerFactory.getLogger(SsmHomeUtil.class);
    /**
     * Cached result, where null means not yet resolved. Each policy attempt overwrites it, so it
     * stays null until one succeeds. resetSsmHome sets it back to null to force a new search.
     */
    private static String ssmHomePath = null;

    private SsmHomeUtil() {
    }

    /**
     * SSM Home is a directory containing the shared folder; each policy is tried in turn.
     */
    public static synchronized String getSsmHomePath() {
        // A cached value, including one set by setTestingSsmHomePath, skips the search. The
        // separator is appended here because a value set for testing may lack one.
        if (ssmHomePath != null) {
            return appendFileSep(ssmHomePath);
        }

        SsmHomePolicy policy = null;

        // Order decides the winner: the dedicated environment variable, then path.base and its
        // parent and grandparent, then BASE/BASEPATH two levels up, one level up and as given,
        // then the working directory and its ancestors, then the default install folders, and last
        // the working directory with no check.
        policy = new EvnPolicy();
        ssmHomePath = policy.getSsmHomePath();
        if (ssmHomePath != null) {
            return appendFileSep(ssmHomePath);
        }

        policy = new SystemPropertyPolicy0();
        ssmHomePath = policy.getSsmHomePath();
        if (ssmHomePath != null) {
            return appendFileSep(ssmHomePath);
        }

        policy = new SystemPropertyPolicy1();
        ssmHomePath = policy.getSsmHomePath();
        if (ssmHomePath != null) {
            return appendFileSep(ssmHomePath);
        }

        policy = new SystemPropertyPolicy2();
        ssmHomePath = policy.getSsmHomePath();
        if (ssmHomePath != null) {
            return appendFileSep(ssmHomePath);
        }

        policy = new Base2Policy();
        ssmHomePath = policy.getSsmHomePath();
        if (ssmHomePath != null) {
            return appendFileSep(ssmHomePath);
        }

        policy = new Base1Policy();
        ssmHomePath = policy.getSsmHomePath();
        if (ssmHomePath != null) {
            return appendFileSep(ssmHomePath);
        }

        policy = new Base0Policy();
        ssmHomePath = policy.getSsmHomePath();
        if (ssmHomePath != null) {
            return appendFileSep(ssmHomePath);
        }

        policy = new Self0Policy();
        ssmHomePath = policy.getSsmHomePath();
        if (ssmHomePath != null) {
            return appendFileSep(ssmHomePath);
        }

        policy = new Self1Policy();
        ssmHomePath = policy.getSsmHomePath();
        if (ssmHomePath != null) {
            return appendFileSep(ssmHomePath);
        }

        policy = new Self2Policy();
        ssmHomePath = policy.getSsmHomePath();
        if (ssmHomePath != null) {
            return appendFileSep(ssmHomePath);
        }

        policy = new DefaultPolicy();
        ssmHomePath = policy.getSsmHomePath();
        if (ssmHomePath != null) {
            return appendFileSep(ssmHomePath);
        }

        // FinalPolicy skips validation and yields the working directory, or an empty string if
        // canonicalisation fails. An empty string is non-null, so it is cached and returned as a
        // bare separator.
        policy = new FinalPolicy();
        ssmHomePath = policy.getSsmHomePath();
        if (ssmHomePath != null) {
            return appendFileSep(ssmHomePath);
        }

        return "";
    }

    /**
     * Adds one trailing platform separator unless one is already there. For example, on Linux
     * "/opt/app" becomes "/opt/app/", while "/opt/app/" is returned unchanged.
     */
    private static String appendFileSep(String aPath) {
        if (aPath.endsWith(File.separator)) {
            return aPath;
        }
        return aPath + File.separatorChar;
    }

    /**
     * Template for one lookup strategy. A subclass supplies a raw candidate through getSourcePath,
     * and the base getSsmHomePath turns it into a validated, canonical directory ending in a
     * separator. Returning null hands control to the next policy.
     */
    private static abstract class SsmHomePolicy {
        public String getSsmHomePath() {
            String path = getSourcePath();
            if (path == null) {
                return null;
            }

            if (validateSsmHomePath(path)) {
                String returnPath = appendEndChar(new File(path));
                logger.debug("Home path={}", returnPath);
                return returnPath;
            }

            return null;
        }

        protected abstract String getSourcePath();

        /**
         * Accepts a directory only if it exists, can be listed, and has a direct child directory
         * named shared or Consts.SD5_NAME. A plain file with that name does not count, and a null
         * from listFiles means rejection.
         */
        protected boolean validateSsmHomePath(String sourcePath) {
            logger.debug("validateSsmHomePath = {} ({})", sourcePath, this.getClass().getName());
            File f = new File(sourcePath);
            if (f.exists()) {
                File[] dirs = f.listFiles();
                if (dirs == null) {
                    return false;
                }

                for (File dir : dirs) {
                    if (dir.isDirectory()) {
                        if (dir.getName().equals(SHARED)) {
                            return true;
                        } else if (dir.getName().equals(Consts.SD5_NAME)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        /**
         * Canonicalisation removes "." and ".." segments, so "/srv/ssm/bin/../" becomes "/srv/ssm"
         * plus a separator. An IOException yields null, which getSsmHomePath passes on as a
         * rejection.
         */
        private String appendEndChar(File f) {
            String returnPath = null;
            try {
                returnPath = f.getCanonicalPath();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            if (!returnPath.endsWith(File.separator)) {
                returnPath += File.separator;
            }
            return returnPath;
        }
    }

    /**
     * Uses the value of the variable named by SSMConsts.HOME_ENV_KEY as given, but only if that
     * variable is present in the environment map.
     */
    private static class EvnPolicy extends SsmHomePolicy {
        @Override
        protected String getSourcePath() {
            if (SYSTEM_WRAPPER.getenv().containsKey(SSMConsts.HOME_ENV_KEY)) {
                return SYSTEM_WRAPPER.getenv(SSMConsts.HOME_ENV_KEY);
            }

            logger.debug("EvnPolicy null");
            return null;
        }
    }

    /**
     * Uses the path.base system property itself; the next two policies try its parent and its
     * grandparent.
     */
    private static class SystemPropertyPolicy0 extends SsmHomePolicy {
        @Override
        protected String getSourcePath() {
            if (SYSTEM_WRAPPER.getProperties().containsKey("path.base")) {
                return appendFileSep(SYSTEM_WRAPPER.getProperty("path.base"));
            }

            logger.debug("SystemPropertyPolicy0 null");
            return null;
        }
    }

    private static class SystemPropertyPolicy1 extends SsmHomePolicy {
        @Override
        protected String getSourcePath() {
            if (SYSTEM_WRAPPER.getProperties().containsKey("path.base")) {
                // Example: path.base "/srv/ssm/bin" gives "/srv/ssm/bin/../", which canonicalises
                // to "/srv/ssm".
                return appendFileSep(SYSTEM_WRAPPER.getProperty("path.base")) + ".." + File.separatorChar;
            }

            logger.debug("SystemPropertyPolicy1 null");
            return null;
        }
    }

    private static class SystemPropertyPolicy2 extends SsmHomePolicy {
        @Override
        protected String getSourcePath() {
            if (SYSTEM_WRAPPER.getProperties().containsKey("path.base")) {
                return appendFileSep(SYSTEM_WRAPPER.getProperty("path.base")) + ".." + File.separatorChar + ".." + File.separatorChar;
            }
            logger.debug("SystemPropertyPolicy2 null");
            return null;
        }
    }

    private static class Base0Policy extends SsmHomePolicy {
        @Override
        protected String getSourcePath() {
            // BASE takes precedence over BASEPATH when both are set, and Base1 and Base2 make the
            // same choice before climbing one or two levels.
            if (SYSTEM_WRAPPER.getenv().containsKey("BASE")) {
                return SYSTEM_WRAPPER.getenv("BASE");
            } else if (SYSTEM_WRAPPER.getenv().containsKey("BASEPATH")) {
                return SYSTEM_WRAPPER.getenv("BASEPATH");
            }
            logger.debug("Base0Policy null");
            return null;
        }
    }

    private static class Base1Policy extends SsmHomePolicy {
        @Override
        protected String getSourcePath() {
            if (SYSTEM_WRAPPER.getenv().containsKey("BASE")) {
                return appendFileSep(SYSTEM_WRAPPER.getenv("BASE")) + ".." + File.separatorChar;
            } else if (SYSTEM_WRAPPER.getenv().containsKey("BASEPATH")) {
                return appendFileSep(SYSTEM_WRAPPER.getenv("BASEPATH")) + ".." + File.separatorChar;
            }
            logger.debug("Base1Policy null");
            return null;
        }
    }

    /**
     * Runs before Base1Policy and Base0Policy. So with BASE set to "/a/b/c", "/a" is tried first,
     * then "/a/b", then "/a/b/c".
     */
    private static class Base2Policy extends SsmHomePolicy {
        @Override
        protected String getSourcePath() {
            if (SYSTEM_WRAPPER.getenv().containsKey("BASE")) {
                return appendFileSep(SYSTEM_WRAPPER.getenv("BASE")) + ".." + File.separatorChar + ".." + File.separatorChar;
            } else if (SYSTEM_WRAPPER.getenv().containsKey("BASEPATH")) {
                return appendFileSep(SYSTEM_WRAPPER.getenv("BASEPATH")) + ".." + File.separatorChar + ".." + File.separatorChar;
            }
            logger.debug("Base2Policy null");
            return null;
        }
    }

    private static class Self0Policy extends SsmHomePolicy {
        @Override
        protected String getSourcePath() {
            // The candidate is the process working directory. If getCanonicalPath throws, the
            // absolute, unnormalised path is used and validated as it is.
            File f = new File("."); // current folder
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

    private static class Self1Policy extends SsmHomePolicy {
        @Override
        protected String getSourcePath() {
            // Resolved against the working directory, so a working directory of "/srv/ssm/bin"
            // gives "/srv/ssm".
            File f = new File("../"); // parent folder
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

    private static class Self2Policy extends SsmHomePolicy {
        @Override
        protected String getSourcePath() {
            File f = new File("../../"); // two folders up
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

    /**
     * Overrides getSsmHomePath itself, so no marker-directory check is made: any existing default
     * install folder is accepted.
     */
    private static class DefaultPolicy extends SsmHomePolicy {
        private static String DEFAULT_SSM_HOME_LINUX = "/opt/" + SSMConsts.SSM_MANUFACTURE + "/" + SSMConsts.SSM_SHORTNAME + "/";
        private static String DEFAULT_SSM_HOME_WIN32 = "C:\\Program Files (x86)\\" + SSMConsts.SSM_MANUFACTURE + "\\" + SSMConsts.SSM_SHORTNAME + "\\";
        private static String DEFAULT_SSM_HOME_WIN64 = "C:\\Program Files\\" + SSMConsts.SSM_MANUFACTURE + "\\" + SSMConsts.SSM_SHORTNAME + "\\";

        @Override
        public String getSsmHomePath() {
            logger.debug("DefaultPolicy");
            // File normalisation drops the trailing slash, so the returned absolute path has none;
            // the outer appendFileSep adds it back.
            if (PlatformUtil.isLinux()) {
                File f = new File(DEFAULT_SSM_HOME_LINUX);
                if (f.exists()) {
                    return f.getAbsolutePath();
                }
            } else if (PlatformUtil.isWindows()) {
                // On Windows the Program Files (x86) location is checked before Program Files.
                File f = new File(DEFAULT_SSM_HOME_WIN32);
                if (f.exists()) {
                    return f.getAbsolutePath();
                }
                File f2 = new File(DEFAULT_SSM_HOME_WIN64);
                if (f2.exists()) {
                    return f2.getAbsolutePath();
                }
            }
            return null;
        }

        @Override
        protected String getSourcePath() {
            return ".";
        }
    }

    /**
     * Also bypasses validation, making it the last resort that returns a non-null value.
     */
    private static class FinalPolicy extends SsmHomePolicy {
        @Override
        public String getSsmHomePath() {
            logger.debug("FinalPolicy");

            File f = new File(".");
            try {
                return f.getCanonicalPath();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return "";
        }

        @Override
        protected String getSourcePath() {
            return ".";
        }
    }

    /**
     * Strips a single leading slash or backslash so it is not doubled after the home path's
     * trailing separator, then converts separators for the platform. For example, on Windows with
     * home "C:\app\", the input "/conf/a.xml" becomes "C:\app\conf\a.xml". Only one leading
     * separator is removed, and on other platforms the text is appended unchanged.
     */
    public static String getPath(String aPath) {
        if (aPath.startsWith("/") || aPath.startsWith("\\")) {
            aPath = aPath.substring(1);
        }
        if (PlatformUtil.isWindows()) {
            return getSsmHomePath() + aPath.replace("/", "\\");
        } else if (PlatformUtil.isLinux()) {
            return getSsmHomePath() + aPath.replace("\\", "/");
        } else {
            return getSsmHomePath() + aPath;
        }
    }

    /**
     * Replaces the cached home, so later getSsmHomePath and getPath calls skip the policy search
     * until resetSsmHome is called.
     */
    public synchronized static void setTestingSsmHomePath(String aPath) {
        ssmHomePath = aPath;
    }

    public synchronized static void resetSsmHome() {
        ssmHomePath = null;
    }

    /**
     * Returns true only if the context class loader can load the named model class. Otherwise it
     * runs the base-path probe below and returns false.
     */
    public static boolean isRunInSSM() {
        try {
            Thread.currentThread().getContextClassLoader().loadClass("com.velvera.ssm.model.ServerModelContextAdapter");
            return true;
        } catch (ClassNotFoundException e) {
            Path basePath = findBasePath();
            checkSSMPath(basePath);
            return false;
        }
    }

    private static Path findBasePath() {
        try {
            // The location of the jar or class directory that holds this class. A
            // URISyntaxException falls back to the absolute working directory.
            URL url = SsmHomeUtil.class.getProtectionDomain().getCodeSource().getLocation();
            final Path basePath = Paths.get(url.toURI());
            return basePath;
        } catch (URISyntaxException e) {
            logger.error("", e);
            return Paths.get(new File(".").getAbsolutePath());
        }
    }

    /**
     * Probes the code location's parent, the location itself, then two, three and four levels up,
     * stopping at the first that contains a shared directory.
     */
    private static boolean checkSSMPath(Path basePath) {
        if (checkSSMPath(basePath, "..")) {
            return true;
        }
        if (checkSSMPath(basePath, ".")) {
            return true;
        }
        if (checkSSMPath(basePath, "../../")) {
            return true;
        }
        if (checkSSMPath(basePath, "../../../")) {
            return true;
        }
        if (checkSSMPath(basePath, "../../../../")) {
            return true;
        }
        return false;
    }

    private static boolean checkSSMPath(Path basePath, String relatedPath) {
        // The relative part is joined without normalising, so ".." segments are left for the file
        // system to resolve when exists is checked.
        File checkPath = basePath.resolve(relatedPath + "/shared").toFile();
        if (checkPath.exists() && checkPath.isDirectory()) {
            return true;
        }
        return false;
    }
}
