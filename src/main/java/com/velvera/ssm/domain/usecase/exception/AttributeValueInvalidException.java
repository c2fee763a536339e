/*
 * Checked validation exception whose only data is a list of placeholder arguments, marked by the
 * validation marker interface.
 */
package com.velvera.ssm.domain.usecase.exception;

import com.velvera.ssm.domain.usecase.UseCaseExecutionException;
import com.velvera.ssm.domain.usecase.UseCaseValidationExceptionAware;

import java.util.List;

public class AttributeValueInvalidException extends UseCaseExecutionException implements UseCaseValidationExceptionAware {

    /**
     * <code>serialVersionUID</code>.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Passes args to the list-only superclass constructor, which keeps the list itself and sets no
     * message or cause.
     */
    public AttributeValueInvalidException(List<String> args) {
        super(args);
    }

}
