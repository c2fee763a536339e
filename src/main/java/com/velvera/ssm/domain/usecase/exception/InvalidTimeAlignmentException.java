package com.velvera.ssm.domain.usecase.exception;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;
import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

import java.util.List;

/**
 * Exception when provided time alignment is invalid.
 */
public class InvalidTimeAlignmentException extends UseCaseExecutionException implements UseCaseValidationExceptionAware {

    /**
     * <code>serialVersionUID</code>.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor with time alignment arguments.
     *
     * @param arguments invalid time alignment arguments
     */
    public InvalidTimeAlignmentException(List<String> arguments) {
        // Arguments are stored uncopied and no message is set, so callers read the details from
        // getArguments().
        super(arguments);
    }

}
