/*
 * Checked exception for a validation failure; it holds placeholder arguments for the error text
 * and implements the validation marker interface.
 */
package com.velvera.ssm.domain.usecase.exception;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;
import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

import java.util.List;

public class AttributeFieldRequiredException extends UseCaseExecutionException implements UseCaseValidationExceptionAware {

    /**
     * <code>serialVersionUID</code>.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Keeps the list as passed, so getArguments returns it; message and cause stay null.
     */
    public AttributeFieldRequiredException(List<String> args) {
        super(args);
    }

}
