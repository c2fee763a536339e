package com.velvera.ssm.domain.usecase.exception;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;
import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

import java.util.List;

/**
 * Exception when one argument(option) is absent.
 */
public class ArgumentRequiredException extends UseCaseExecutionException implements UseCaseValidationExceptionAware {

    /**
     * <code>serialVersionUID</code>.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor with absent arguments(options).
     *
     * @param args absent arguments(options)
     */
    public ArgumentRequiredException(List<String> args) {
        // No message is set, so getMessage() returns null and only the argument list names the
        // absent options.
        super(args);
    }
    /**
     * Constructor with arguments(options) and source exception.
     * @param args absent arguments(options)
     * @param e Source exception
     */
    public ArgumentRequiredException(List<String> args, Exception e) {
        // With a non-null cause, getMessage() becomes the cause's toString().
        super(args, e);
    }

}
