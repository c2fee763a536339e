package com.velvera.ssm.domain.usecase.exception;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;
import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

import java.util.List;

/**
 * Validation error carrying an argument list, optionally with a lower-level cause.
 */
public class InvalidInputException extends UseCaseExecutionException implements UseCaseValidationExceptionAware {

    /**
     * <code>serialVersionUID</code>.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Without a cause, getMessage() returns null.
     */
    public InvalidInputException(List<String> args) {
        super(args);
    }
    /**
     * This constructor allows wrapping of a lower exception within the InvalidInputException.
     * @param args  The arguments to the exception
     * @param e  The lower level exception
     */
    public InvalidInputException(List<String> args, Throwable e) {
    	super(args,e);
    }
}
