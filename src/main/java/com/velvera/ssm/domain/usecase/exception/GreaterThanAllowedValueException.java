package com.velvera.ssm.domain.usecase.exception;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;
import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

import java.util.List;

/**
 * Exception when value of an argument is greater than allowed.
 */
public class GreaterThanAllowedValueException extends UseCaseExecutionException
        implements UseCaseValidationExceptionAware {

    /**
     * <code>serialVersionUID</code>.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor with argument.
     *
     * @param arguments name of the argument that has invalid value
     */
    public GreaterThanAllowedValueException(List<String> arguments) {
        // Only the argument list is kept; message and cause stay null, so any text shown must be
        // built from the arguments.
        super(arguments);
    }

}
