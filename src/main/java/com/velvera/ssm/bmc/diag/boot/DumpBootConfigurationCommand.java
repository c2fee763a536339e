package com.velvera.ssm.bmc.diag.boot;

import com.velvera.ssm.bmc.BMCCommand;

import java.nio.file.Path;

/**
 * Provide function to dump boot configuration
 */
public interface DumpBootConfigurationCommand extends BMCCommand {

    /**
     * Dump boot configuration to file
     * @param outputFilePath output file path
     */
    void dump(Path outputFilePath);
}
