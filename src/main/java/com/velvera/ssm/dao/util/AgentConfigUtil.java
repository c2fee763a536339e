/*
 * Builds each config file's path by joining the config folder constant, the platform separator and
 * the file name of an AgentConfigEnum constant. It can also delete all of those files in one pass
 * over the enum.
 */
package com.velvera.ssm.dao.util;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.io.FileUtil;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Paths of the agent's config files under the config folder of the home.
 */
public class AgentConfigUtil {
    private static Logger logger = LoggerFactory.getLogger(AgentConfigUtil.class);

    private AgentConfigUtil() {
    }

    public static String getConfigPath(AgentConfigEnum aConfig) {
        // Only builds the string; whether the folder or the file exists is not checked here.
        return Consts.SD5_CONFIG_PATH + File.separator + aConfig.getFileName();
    }

    /**
     * Deletes every config file, so the DAOs write them again from what they detect. A file that
     * cannot be deleted is only logged.
     */
    public static void removeAllConfigFile() {
        for (AgentConfigEnum config : AgentConfigEnum.values()) {
            if (!FileUtil.deleteEx(getConfigPath(config))) {
                logger.warn("Failed to delete {}", getConfigPath(config));
            }
        }
    }
}
