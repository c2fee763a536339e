package com.velvera.ssm.domain.usecase.exception;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;
import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

import java.util.List;

/**
 * Exception when value of one argument is absent.
 */
public class ArgumentValueRequiredException extends UseCaseExecutionException implements UseCaseValidationExceptionAware  {

    /**
     * <code>serialVersionUID</code>.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor with argument.
     *
     * @param args name of argument, value of which is absent
     */
    public ArgumentValueRequiredException(List<String> args) {
        // The list names the argument lacking a value; no message is set, so getMessage() returns
        // null.
        super(args);
    }

}
