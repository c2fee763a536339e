/*
 * Mutable result of parsing one CPLD firmware file: the detected file type, which pattern produced
 * the version, the version, the matched file name, the build date and a per-pattern error list. It
 * starts with pattern UNKNOWN, and any other pattern value counts as a match; the parser checks
 * this before falling back to the file name.
 */
package com.velvera.ssm.common.firmware.cpld;

import com.velvera.ssm.common.firmware.FwFileTypeEnum;

import java.util.List;
import java.util.Optional;

public class CpldFwFileMetaData {

    private FwFileTypeEnum fwFileType;
    private FwParserPatternEnum parserPattern;
    private String version;
    private String uffn;
    private String buildDate;
    private ErrorFormatCollector errorCollector;

    public CpldFwFileMetaData(FwFileTypeEnum fwFileType) {
        this.fwFileType = fwFileType;
        this.parserPattern = FwParserPatternEnum.UNKNOWN;
        this.errorCollector = new ErrorFormatCollector();
    }

    public boolean isPatternNotMatchedYet() {
        return parserPattern == FwParserPatternEnum.UNKNOWN;
    }

    public FwFileTypeEnum getFwFileType() {
        return fwFileType;
    }

    public FwParserPatternEnum getParserPattern() {
        return parserPattern;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Name and build date may never be set, so they are returned as Optional; version, by
     * contrast, is returned raw and is null until set.
     */
    public Optional<String> getUffn() {
        return Optional.ofNullable(uffn);
    }

    public Optional<String> getBuildDate() {
        return Optional.ofNullable(buildDate);
    }

    public void setParserPattern(FwParserPatternEnum parserPattern) {
        this.parserPattern = parserPattern;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUffn(String uffn) {
        this.uffn = uffn;
    }

    public void setBuildDate(String buildDate) {
        this.buildDate = buildDate;
    }

    public void addError(FwParserPatternEnum parserPattern, String errorMsg) {
        errorCollector.addError(parserPattern, errorMsg);
    }

    /**
     * Returns the collector's own list, not a copy.
     */
    public List<String> getErrors() {
        return errorCollector.getErrors();
    }

    public String printErros() {
        return errorCollector.printErrors();
    }
}
