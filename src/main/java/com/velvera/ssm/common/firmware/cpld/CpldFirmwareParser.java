/*
 * Extracts CPLD firmware version data from a file in two stages. IdentifyFileType first classifies
 * the file, which then goes to a JED or binary parser that runs the configured patterns against
 * the content and returns metadata; JED content is converted to binary first. When no pattern
 * matched, the file name is tried against the naming convention in UffnFormat. If that also fails,
 * the collected pattern errors are logged and a CpldFirmwareParserException is thrown.
 */
package com.velvera.ssm.common.firmware.cpld;

import com.velvera.ssm.common.firmware.FwFileTypeEnum;
import com.velvera.ssm.common.firmware.cpld.pattern.FindCpldInfoPattern;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CpldFirmwareParser {

    private static final Logger LOGGER = LoggerFactory.getLogger(CpldFirmwareParser.class);

    private static final String FAILED_TO_PARSE_ALL_PATTERNS_DID_NOT_MATCH =
            "Failed to parse the CPLD firmware file \"%s.\" No predefined patterns matched the current data.";

    /**
     * Shared by all instances; it keeps no per-call state in fields, so calls do not interfere
     * through it.
     */
    private static final IdentifyFileType IDENTIFY_FILE_TYPE = new IdentifyFileType();

    private final List<FindCpldInfoPattern> parserPatterns;

    /**
     * Constructs a new CPLD firmware parser instance with the specified patterns to use when finding version data.
     *
     * @param parserPatterns Set of patterns to use when extracting version information.
     */
    public CpldFirmwareParser(final List<FindCpldInfoPattern> parserPatterns) {
        // Copying means later changes to the caller's list do not alter which patterns this parser
        // uses; the order is kept, and that order decides which pattern wins.
        this.parserPatterns = new ArrayList<>(parserPatterns);
    }

    /**
     * Parses the CPLD firmware in the given file.
     *
     * @param file File to parse.
     * @return Firmware version information parsed from the file.
     */
    public CpldFwFileMetaData parse(final File file) throws CpldFirmwareParserException {
        String filename = file.getName();
        LOGGER.info("Starting to parse the CPLD firmware file \"{}.\"", filename);
        ParseCpldFwFile parseFile;
        // identify reads the file and throws CpldFirmwareParserException if it cannot be read, so
        // parsing stops before any pattern runs.
        switch (IDENTIFY_FILE_TYPE.identify(file)) {
            case JED:
                parseFile = new ParseJedFile(parserPatterns,
                        new CpldFwFileMetaData(FwFileTypeEnum.JED), file);
                break;
            case BIN:
                parseFile = new ParseBinFile(parserPatterns,
                        new CpldFwFileMetaData(FwFileTypeEnum.BIN), file);
                break;
            // Files that are neither JED nor .bin are still scanned as raw bytes, only tagged
            // UNKNOWN so the result shows the type was not recognised.
            default:
                parseFile = new ParseBinFile(parserPatterns,
                        new CpldFwFileMetaData(FwFileTypeEnum.UNKNOWN), file);
                break;
        }
        CpldFwFileMetaData fileMetaData = parseFile.parseResult();
        LOGGER.debug("CPLD - filename: {}, fileType: {}, match pattern: {}, version: {}",
                filename, fileMetaData.getFwFileType(), fileMetaData.getParserPattern(), fileMetaData.getVersion());
        // fall back to the file name when no content pattern matched.
        if (fileMetaData.isPatternNotMatchedYet()) {
            // The name must match the convention in full; for example
            // CPLD_TIO-0253_20240313_2F.0B.0C_STD.bin gives version 2F.0B.0C and build date
            // 20240313.
            Optional<CpldUffnInfo> cpldInfoOpt = UffnFormat.getUffnInfo(filename);
            if (cpldInfoOpt.isPresent()) {
                CpldUffnInfo cpldInfo = cpldInfoOpt.get();
                String buildDate = cpldInfo.buildDate();
                String version = cpldInfo.version();
                fileMetaData.setBuildDate(buildDate);
                fileMetaData.setVersion(version);
                fileMetaData.setUffn(filename);
                // Marking the result FILENAME tells callers the version came from the name, not
                // the content; pattern errors recorded earlier are not logged in this case, though
                // they remain in the metadata.
                fileMetaData.setParserPattern(FwParserPatternEnum.FILENAME);
                return fileMetaData;
            }
            // Reached when both the content patterns and the name fallback fail; the errors are
            // logged only if some pattern recorded one.
            if (!fileMetaData.getErrors().isEmpty()) {
                String errorMsg = fileMetaData.printErros();
                LOGGER.warn("Failed to parse the CPLD firmware file \"{}.\"%n {}", filename, errorMsg);
            }
            throw new CpldFirmwareParserException(String.format(FAILED_TO_PARSE_ALL_PATTERNS_DID_NOT_MATCH, filename));
        }
        return fileMetaData;
    }

}
