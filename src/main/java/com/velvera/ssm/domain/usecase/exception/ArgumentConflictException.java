package com.velvera.ssm.domain.usecase.exception;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;
import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

import java.util.List;

/**
 * Exception when two or more arguments are conflicted with each other.
 */
public class ArgumentConflictException  extends UseCaseExecutionException implements UseCaseValidationExceptionAware {

    /**
     * <code>serialVersionUID</code>.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor with arguments(options) that are conflicted.
     *
     * @param args conflicted arguments(options)
     */
    public ArgumentConflictException(List<String> args) {
        // No message is set: the conflicting option names travel only in the argument list, and
        // getMessage() returns null.
        super(args);
    }

}
