/*
 * Builds the filesystem locations used for BIOS flashing, all rooted at a BIOS folder under the
 * path that SD5HomeUtil.getSD5RefinedHomePath() returns. Each getter starts again from
 * getBIOSFolderPath, so every path follows that home path.
 */
package com.velvera.ssm.dao.bios;

import com.velvera.ssm.common.SD5HomeUtil;
import com.velvera.ssm.dao.bios.internal.SMIFlashTypeEnum;

import java.nio.file.Path;
import java.nio.file.Paths;

public class AgentPathProvider {

    private static final String SAA_FOLDER_NAME = "saa";
    private static final String SUM_FOLDER_NAME = "sum";
    private static final String FLASHLOGS_TXT = "flashlogs.txt";
    private static final String ROM_FOLDER_NAME = "rom";
    private static final String BIOS_FOLDER_NAME = "BIOS";

    public Path getBIOSFolderPath() {
        return Paths.get(SD5HomeUtil.getSD5RefinedHomePath(), BIOS_FOLDER_NAME);
    }

    public Path getBIOSRomPath() {
        return getBIOSFolderPath().resolve(ROM_FOLDER_NAME);
    }

    /**
     * History log file BIOS/flashlogs.txt, which AbstractFlashBIOS appends one line to per flash.
     */
    public Path getBIOSHistoryLogPath() {
        return getBIOSFolderPath().resolve(FLASHLOGS_TXT);
    }

    public Path getSmiFlashToolFolderPath(SMIFlashTypeEnum type) {
        // Only SAA is mapped, giving <home>/BIOS/sum/saa; any other value, null included, throws.
        if (type == SMIFlashTypeEnum.SAA) {
            return Paths.get(getBIOSFolderPath().toString(), SUM_FOLDER_NAME, SAA_FOLDER_NAME);
        }
        throw new IllegalArgumentException("Unsupported SMI flash tool type: " + type);
    }
}
