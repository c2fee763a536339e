/*
 * Accumulates one formatted message per failed pattern and renders them as a block under a
 * heading, one message per line, using the platform line separator.
 */
package com.velvera.ssm.common.firmware.cpld;

import java.util.ArrayList;
import java.util.List;

public class ErrorFormatCollector {

    private static final String FAILED_TO_PARSE_CPLD_FILE_ERROR_MESSAGES = "Failed to parse the CPLD file error messages: ";
    private static final String FAILED_TO_PARSE_PATTERN_ERROR_MESSAGE = "Failed to parse with pattern %s: %s ";

    private List<String> errors;

    public ErrorFormatCollector() {
        this.errors = new ArrayList<>();
    }

    public void addError(FwParserPatternEnum patternName, String errorMsg) {
        // For example, BIN_X12 with "offset out of range" becomes "Failed to parse with pattern
        // BIN_X12: offset out of range ", including the trailing space.
        errors.add(String.format(FAILED_TO_PARSE_PATTERN_ERROR_MESSAGE, patternName.name(), errorMsg));
    }

    /**
     * The live list is returned, so callers see later additions and can change it.
     */
    public List<String> getErrors() {
        return errors;
    }

    public String printErrors() {
        StringBuilder sb = new StringBuilder();
        sb.append(FAILED_TO_PARSE_CPLD_FILE_ERROR_MESSAGES).append(System.lineSeparator());
        errors.forEach(error -> sb.append(error).append(System.lineSeparator()));
        return sb.toString();
    }
}
