package com.velvera.ssm.domain.usecase.exception;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;
import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

/**
 * Exception for invalid request body.
 */
public class InvalidRequestBodyException extends UseCaseExecutionException implements UseCaseValidationExceptionAware {

    /**
     * <code>serialVersionUID</code>.
     */
    private static final long serialVersionUID = 1L;

}
