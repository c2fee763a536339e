package com.velvera.ssm.common;

import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility for locating configuration files.
 */
public class SsmConfigFolderUtil {

    private static final String AUTOTEST = "AUTOTEST";
    private static final String VELVERA_SSM_MODE = "VELVERA_SSM_MODE";
    private static final String CONFIG = "config";
    private static final String SHARED = "shared";

    private static Logger logger = LoggerFactory
            .getLogger(SsmConfigFolderUtil.class);

    /**
     * Use static methods only
     */
    private SsmConfigFolderUtil() {

    }

    /**
     * Gets the location of main configuration folder.
     * 
     * @return [SSM_HOME]shared/config/
     */
    public static String getMainConfigFolder() {
        // SHARED is appended with no separator before it, so this relies on the home path ending
        // in a separator. The result ends in a separator, and getConfigGeneratedFolder depends on
        // that.
        StringBuilder fullPath = new StringBuilder();

        // [SSM_HOME]/shared/config
        fullPath.append(SsmHomeUtil.getSsmHomePath()).append(SHARED)
                .append(File.separator).append(CONFIG).append(File.separator);

        return fullPath.toString();
    }

    /**
     * Detect whether SSM Server is under autotest mode by checking system
     * environment/properties.
     * 
     * @return true if under autotest mode and false otherwise.
     */
    private static boolean isAutoTest() {
        // The environment is checked before system properties, and either source is enough. The
        // match is exact and case-sensitive. The containsKey checks keep equals from being called
        // on null.
        if (System.getenv().containsKey(VELVERA_SSM_MODE)
                && System.getenv(VELVERA_SSM_MODE).equals(AUTOTEST)) {
            return true;
        }
        if (System.getProperties().containsKey(VELVERA_SSM_MODE)
                && System.getProperty(VELVERA_SSM_MODE).equals(AUTOTEST)) {
            return true;
        }
        return false;
    }

    /** 
     * Get main config file name by various conditions (ex. Win/Linux OS)
     * 
     * @return  File name of main config file.
     */
    private static String fetchMainConfigFileName() {
        if (PlatformUtil.isWindows()) {
            if (isAutoTest()) {
                return SSMConsts.WIN_AUTOTEST_CFG;
            }
            return SSMConsts.WIN_CFG;
        } else {
            if (isAutoTest()) {
                return SSMConsts.LINUX_AUTOTEST_CFG;
            }
            return SSMConsts.LINUX_CFG;
        }
    }

    /**
     * Return SSM/SSM Web main configuration file by combining different
     * conditions.
     * 
     * @return Canonical path of main configuration file, or its plain path if
     *         it cannot be resolved
     */
    public static String getMainConfigFile() {
        String mainConfigfile = null;
        
        String mainCfgFileName = fetchMainConfigFileName();
        // Paths.get inserts separators itself, so this path does not depend on how the home path
        // ends.
        Path mainCfgPath = Paths.get(SsmHomeUtil.getSsmHomePath(), SHARED, CONFIG, mainCfgFileName);
        
        try {
            // Canonicalizing resolves "." and ".." and symbolic links, and the file need not
            // exist. On IOException the plain path is returned, so the result is never null.
            mainConfigfile = mainCfgPath.toFile().getCanonicalPath();
        } catch (IOException ioe) {
            mainConfigfile = mainCfgPath.toFile().getPath();
        }

        logger.trace("Main config file path: {}", mainConfigfile);

        return mainConfigfile;
    }
    
    /**
     * Get the folder of generated config files.
     * 
     * @return $SSM_HOME/shared/config/generated
     */
    public static String getConfigGeneratedFolder() {
        StringBuilder sb = new StringBuilder();
        sb.append(SsmConfigFolderUtil.getMainConfigFolder());
        sb.append("generated");
        return sb.toString();
    }

    /**
     * The finally block attempts to recreate the folder even when deletion failed, so callers can
     * expect the folder to be present afterwards.
     */
    public static void clearConfigGeneratedFolder() {
       
        try {

            FileUtil.delete(SsmConfigFolderUtil.getConfigGeneratedFolder());

        } catch (IOException e) {
            logger.error(
                    "Cannot delete {} when calling clearConfigGeneratedFolder()",
                    SsmConfigFolderUtil.getConfigGeneratedFolder());
        } finally{
            FileUtil.createFolder(SsmConfigFolderUtil.getConfigGeneratedFolder());
        }
       
        
    }
           
}
