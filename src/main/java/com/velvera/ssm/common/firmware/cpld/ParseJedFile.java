/*
 * Parses a JED file by converting it with ConvertFile to a temporary binary file, running the same
 * binary pattern search on that file, and then removing it.
 */
package com.velvera.ssm.common.firmware.cpld;

import com.velvera.ssm.common.firmware.cpld.pattern.FindCpldInfoPattern;
import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ParseJedFile implements ParseCpldFwFile {

    private final List<FindCpldInfoPattern> parserPatterns;
    private CpldFwFileMetaData cpldFwVersionMetaData;
    private File jedFile;

    public ParseJedFile(List<FindCpldInfoPattern> parserPatterns,
                        CpldFwFileMetaData cpldFwVersionMetaData,
                        File jedFile) {
        this.parserPatterns = parserPatterns;
        this.cpldFwVersionMetaData = cpldFwVersionMetaData;
        this.jedFile = jedFile;
    }

    @Override
    public CpldFwFileMetaData parseResult() throws CpldFirmwareParserException {
        File binFile = null;
        try {
            binFile = ConvertFile.jed2bin(jedFile);
            return new ParseBinFile(parserPatterns, cpldFwVersionMetaData, binFile).parseResult();
        } catch (IOException e) {
            throw new CpldFirmwareParserException(e);
        } finally {
            // The finally block runs on success and failure alike; the null check covers a
            // conversion that throws before binFile is assigned.
            if (binFile != null && binFile.exists()) {
                FileUtil.deleteEx(binFile.getAbsolutePath());
            }
        }
    }
}
