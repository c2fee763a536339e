package com.velvera.ssm.domain.usecase.exception;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;
import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

import java.util.List;

/**
 * Exception when provided value range is invalid.
 */
public class InvalidValueRangeException extends UseCaseExecutionException implements UseCaseValidationExceptionAware {
	
	/**
	 * Constructor with value range arguments.
	 *
	 * @param args invalid value range arguments
	 */
	public InvalidValueRangeException(List<String> args) {
	    // Only the argument list is set; message and cause remain null, as for the other
	    // validation exceptions.
	    super(args);
	}

}
