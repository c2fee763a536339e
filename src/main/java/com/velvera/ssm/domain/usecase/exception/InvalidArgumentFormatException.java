package com.velvera.ssm.domain.usecase.exception;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;
import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

import java.util.List;

/**
 * Exception when an invalid argument(option) format is provided.
 */
public class InvalidArgumentFormatException extends UseCaseExecutionException implements UseCaseValidationExceptionAware{

    /**
     * <code>serialVersionUID</code>.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor with name of the invalid argument(option).
     *
     * @param args name of the invalid argument(option)
     * @param e source exception
     */
    public InvalidArgumentFormatException(List<String> args, Exception e) {
        // A non-null cause makes getMessage() return the cause's toString(); the list is stored
        // uncopied.
        super(args, e);
    }

	/**
	 * Leaves message and cause null and the argument list empty.
	 */
	public InvalidArgumentFormatException() {
		super();
	}

}
