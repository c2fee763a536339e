/*
 * Declares the sink that parsers report to: errors are added with a level, listed, and printed as
 * text.
 */
package com.velvera.ssm.config.parser;

import java.util.List;

/**
 * Collects the errors found while a configuration is parsed.
 */
public interface IErrorCollector {

    void addError(String aMessage, ConfigParseError.ErrorLevel aLevel);

    List<ConfigParseError> getErrorList();

    /**
     * One error a line.
     */
    String print();
}
