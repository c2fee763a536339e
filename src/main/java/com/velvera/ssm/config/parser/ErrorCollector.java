/*
 * Keeps added errors in one list, in the order they were added.
 */
package com.velvera.ssm.config.parser;

import java.util.ArrayList;
import java.util.List;

public class ErrorCollector implements IErrorCollector {

    private final List<ConfigParseError> mErrors = new ArrayList<ConfigParseError>();

    @Override
    public void addError(String aMessage, ConfigParseError.ErrorLevel aLevel) {
        mErrors.add(new ConfigParseError(aMessage, aLevel));
    }

    @Override
    public List<ConfigParseError> getErrorList() {
        // Returns the internal list itself, so later additions show in it and changes made through
        // it change the collector.
        return mErrors;
    }

    @Override
    public String print() {
        StringBuilder sb = new StringBuilder();
        for (ConfigParseError error : mErrors) {
            // Each error is preceded by a line separator, so the output begins with a line break
            // and is empty when nothing was added.
            sb.append(System.lineSeparator()).append(error);
        }
        return sb.toString();
    }
}
