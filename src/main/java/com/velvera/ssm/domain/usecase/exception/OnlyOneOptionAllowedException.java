package com.velvera.ssm.domain.usecase.exception;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;
import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

import java.util.List;

/**
 * Exception when two or more arguments are conflicted with each other.
 */
public class OnlyOneOptionAllowedException extends UseCaseExecutionException implements UseCaseValidationExceptionAware {

    /**
     * <code>serialVersionUID</code>.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor with options that are conflicted.
     *
     * @param arguments conflicted options
     */
    public OnlyOneOptionAllowedException(List<String> arguments) {
        // The list names options given together where only one is accepted; no message is set, so
        // getMessage() returns null.
        super(arguments);
    }

}
