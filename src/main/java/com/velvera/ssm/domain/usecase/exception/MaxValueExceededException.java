package com.velvera.ssm.domain.usecase.exception;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;
import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

import java.util.List;

/**
 * Exception when value of an argument is greater than allowed.
 */
public class MaxValueExceededException  extends UseCaseExecutionException implements UseCaseValidationExceptionAware {

    /**
	 * <code>serialVersionUID</code>.
	 */
	private static final long serialVersionUID = 1L;

	/**
     * Constructor with argument and maximum allowed value.
     *
     * @param args first element is name of the argument that has invalid value, second is the maximum allowed value
     */
	public MaxValueExceededException(List<String> args) {
        // Position matters: index 0 is the name and index 1 the maximum, e.g. ["count", "100"];
        // the list size is not checked here.
        super(args);
    }

}
