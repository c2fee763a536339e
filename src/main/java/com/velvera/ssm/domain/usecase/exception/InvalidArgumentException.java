package com.velvera.ssm.domain.usecase.exception;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;
import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

import java.util.List;

/**
 * Exception when an invalid argument(option) is provided.
 */
public class InvalidArgumentException extends UseCaseExecutionException implements UseCaseValidationExceptionAware{

    /**
     * <code>serialVersionUID</code>.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor with name of the invalid argument(option).
     *
     * @param args name of the invalid argument(option)
     */
    public InvalidArgumentException(List<String> args) {
        // Message and cause are null; the list holding the invalid option name is stored as
        // passed, not copied.
        super(args);
    }

}
