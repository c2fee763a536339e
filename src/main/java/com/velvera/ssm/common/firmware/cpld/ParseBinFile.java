/*
 * Reads a whole file into memory and runs the configured patterns over its bytes in list order,
 * threading the metadata through them. Each pattern receives the result of the one before, and the
 * first whose hasBeenFound accepts its result ends the search.
 */
package com.velvera.ssm.common.firmware.cpld;

import com.velvera.ssm.common.firmware.cpld.pattern.FindCpldInfoPattern;
import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ParseBinFile implements ParseCpldFwFile {

    private final List<FindCpldInfoPattern> parserPatterns;
    private final CpldFwFileMetaData cpldFwVersionMetaData;
    private final File binFile;

    public ParseBinFile(List<FindCpldInfoPattern> parserPatterns,
                        CpldFwFileMetaData cpldFwVersionMetaData,
                        File binFile) {
        this.parserPatterns = parserPatterns;
        this.cpldFwVersionMetaData = cpldFwVersionMetaData;
        this.binFile = binFile;
    }

    @Override
    public CpldFwFileMetaData parseResult() throws CpldFirmwareParserException {
        try {
            byte[] bytes = readBytes(binFile);
            return find(cpldFwVersionMetaData, bytes);
        } catch (IOException e) {
            throw new CpldFirmwareParserException(e);
        }
    }

    private static byte[] readBytes(File binFile) throws IOException {
        return FileUtil.getBytesFromFile(binFile);
    }

    /**
     * If no pattern accepts, the result of the last pattern is returned; with an empty pattern
     * list the input metadata comes back unchanged.
     */
    private CpldFwFileMetaData find(CpldFwFileMetaData cpldFwVersion, byte[] bytes) {
        CpldFwFileMetaData currentFwVersion = cpldFwVersion;
        for (FindCpldInfoPattern pattern : parserPatterns) {
            currentFwVersion = pattern.find(currentFwVersion, bytes);
            if (pattern.hasBeenFound(currentFwVersion)) {
                return currentFwVersion;
            }
        }
        return currentFwVersion;
    }
}
