package com.velvera.ssm.domain.usecase.exception;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;
import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

import java.util.List;

/**
 * Exception when provided time range is invalid.
 */
public class InvalidTimeRangeException extends UseCaseExecutionException implements UseCaseValidationExceptionAware {

    /**
     * <code>serialVersionUID</code>.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor with time range arguments.
     *
     * @param args invalid time range arguments
     */
    public InvalidTimeRangeException(List<String> args) {
        // The list is the only detail kept; getMessage() and getCause() both return null.
        super(args);
    }

}
